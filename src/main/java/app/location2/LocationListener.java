/*
 * Binder stub for receiving location changes under the listener descriptor used here. onTransact
 * handles code 1 by reading an optional Location and calling onLocationChanged, which a subclass
 * implements. asInterface returns the registered local object for a binder, or wraps the binder in
 * a proxy whose asBinder returns it.
 */
package app.location2;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LocationListener extends IInterface {
    void onLocationChanged(Location location);

    public static abstract class LocationListenerStub extends Binder implements LocationListener {
        private static class LocationListenerProxy implements LocationListener {
            private IBinder remote;

            LocationListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        public LocationListenerStub() {
            // attachInterface registers this object under the descriptor, so queryLocalInterface
            // in asInterface finds it in the same process and no proxy is made.
            this.attachInterface(this, "com.google.android.gms.location.ILocationListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.google.android.gms.location.ILocationListener");
                // A nonzero int flag means a Location parcel follows; a flag of 0 passes null on
                // to onLocationChanged.
                Location location = data.readInt() != 0 ? Location.CREATOR.createFromParcel(data) : null;

                this.onLocationChanged(location);
                return true;
            }
            // INTERFACE_TRANSACTION: answer with the interface descriptor
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.google.android.gms.location.ILocationListener");
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static LocationListener asInterface(IBinder binder) {
            // A null binder gives null rather than a proxy.
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.location.ILocationListener");
                return (localInterface == null || !(localInterface instanceof LocationListener)) ? new LocationListenerProxy(binder) : ((LocationListener) localInterface);
            }

        }
    }
}
