/*
 * Runs callback results on the Android main thread. Each postResult overload does nothing for a
 * null callback. Otherwise it wraps onResult in a Runnable and posts it to a Handler on the main
 * looper. The call always runs in a later loop pass, even when the caller is already on the main
 * thread.
 */
package callbacks;

import android.os.Handler;
import android.os.Looper;

public class CallbackUtil {

	public static <T,E> void postResult(final app.callback.LivenessCallback<T,E> callback, final T result, final E error) {
		if (callback != null) {
			postToMainThread(new Runnable() {
				@Override
				public void run() {
					callback.onResult(result,error);
				}
			});
		}
	}

	public static <T> void postResult(final app.callback.Callback<T> callback, final T result) {
		if (callback != null) {
			postToMainThread(new Runnable() {
				@Override
				public void run() {
					callback.onResult(result);
				}
			});
		}
	}

	public static void postToMainThread(Runnable run) {
		new Handler(Looper.getMainLooper()).post(run);
	}

}
