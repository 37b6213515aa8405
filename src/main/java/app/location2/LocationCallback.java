/*
 * Binder-side receiver for location callbacks sent from another process under the descriptor
 * string used here. The abstract stub's onTransact unpacks each incoming parcel and calls
 * onLocationResult or onLocationAvailability, which a subclass implements. asInterface turns an
 * IBinder into a LocationCallback: it returns the local object when one is registered for the
 * descriptor, and otherwise wraps the binder in a proxy whose asBinder hands that binder back.
 */
package app.location2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public interface LocationCallback extends IInterface {
    void onLocationResult(LocationResult locationResult);

    void onLocationAvailability(LocationAvailability locationAvailability);

    public static abstract class LocationCallbackStub extends Binder implements LocationCallback {
        public LocationCallbackStub() {
        }

        /**
         * Codes 1 and 2 return from inside the switch, so only other codes reach the descriptor
         * check and then Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface reads the interface token from the parcel and throws if it
                    // differs from this descriptor, before any payload is read.
                    data.enforceInterface("com.google.android.gms.location.ILocationCallback");
                    LocationResult result = null;
                    // The sender writes an int flag before the parcelable. A flag of 0 means null
                    // was sent, so onLocationResult receives null; any other value means a
                    // LocationResult follows.
                    if (data.readInt() != 0) {
                        result = LocationResult.CREATOR.createFromParcel(data);
                    }

                    this.onLocationResult(result);
                    return true;
                case 2:
                    data.enforceInterface("com.google.android.gms.location.ILocationCallback");
                    LocationAvailability availability = null;
                    if (data.readInt() != 0) {
                        availability = LocationAvailability.CREATOR.createFromParcel(data);
                    }

                    this.onLocationAvailability(availability);
                    return true;
            }
            // INTERFACE_TRANSACTION: answer with the interface descriptor
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.google.android.gms.location.ILocationCallback");
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static LocationCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.location.ILocationCallback");
                // A local object that is a LocationCallback is used directly; anything else,
                // including no local object, is wrapped in a proxy over the binder.
                return (localInterface == null || !(localInterface instanceof LocationCallback)) ? new LocationCallbackProxy(binder) : ((LocationCallback) localInterface);
            }

        }

        private static class LocationCallbackProxy implements LocationCallback {
            private IBinder remote;

            LocationCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {

            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {

            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
