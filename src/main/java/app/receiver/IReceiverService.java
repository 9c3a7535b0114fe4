/*
 * Defines a one-method Binder interface in the standard AIDL stub and proxy shape.
 * Stub.asInterface returns the in-process implementation when the binder holds one for the
 * descriptor, and otherwise a Proxy that marshals send into a Parcel transaction. The Proxy falls
 * back to a static default implementation when transact reports the call was not handled.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the receiver service.
 */
public interface IReceiverService extends IInterface {

    /**
     * Sends the bundle to the service and returns its int reply.
     * @param data bundle data
     */
    int send(Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements IReceiverService {

        public static IReceiverService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Matches only when the binder lives in this process under the same descriptor; calls
            // then go direct, without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IReceiverService))) {
                return (IReceiverService) iin;
            }
            return new IReceiverService.Stub.Proxy(obj);
        }

        public static IReceiverService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements IReceiverService {
            /**
             * Shared by all proxies; when it is null, a false transact falls through to reading
             * the reply as usual.
             */
            public static IReceiverService sDefaultImpl;
            public IBinder remote;
            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int send(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The leading int tells the receiving side whether a bundle follows: 1 then
                    // the bundle's contents, or 0 for null.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Transaction code 1 identifies send; flags 0 make the call synchronous,
                    // blocking until the reply parcel is filled.
                    boolean _status = remote.transact(1, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().send(bundle);
                        }
                    }
                    // Rethrows any exception the service wrote into the reply before the int
                    // result is read.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    // Both parcels come from the pool and are returned on every path, including
                    // the early delegate return and thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Written as the interface token of each transaction and used to look up the local
         * interface in asInterface.
         */
        private static final String DESCRIPTOR = "com.facebook.ppml.receiver.IReceiverService";

    }
}
