/*
 * Gives access to a remote interface of type T. getService may throw DeadObjectException when the
 * remote object has died, and disconnect ends the link.
 */
package app.remote;

import android.os.DeadObjectException;
import android.os.IInterface;

public interface RemoteService<T extends IInterface> {
    T getService() throws DeadObjectException;

    void disconnect();
}
