/*
 * Moves the inherited body handling onto the main thread. handleBody posts a Runnable that calls
 * the parent's handleBody there. An IOException from that call is only printed, so the caller of
 * handleBody never sees it.
 */
package callbacks;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public abstract class ParsedCallback<T> extends app.network.ParsedCallback<T> {

	public ParsedCallback(app.json.JsonParser<T> parser) {
		super(parser);
	}

	@Override
	protected void handleBody(final String body) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					ParsedCallback.super.handleBody(body);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
