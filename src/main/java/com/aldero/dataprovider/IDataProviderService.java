package com.aldero.dataprovider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the controller data provider's service, bound by action
 * "com.aldero.dataprovider.DataProviderService". A client registers its IServiceCallback to be
 * pushed the controllers' events, and may ask the provider to recentre the controllers.
 */
public interface IDataProviderService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IDataProviderService {
        private static final String DESCRIPTOR = "com.aldero.dataprovider.IDataProviderService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A Stub in this process is returned as-is; other binders are wrapped in a Proxy.
         */
        public static IDataProviderService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDataProviderService))) {
                return ((IDataProviderService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.registerCallback(IServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCallback(IServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_recenter: {
                    data.enforceInterface(DESCRIPTOR);
                    this.recenter();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDataProviderService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerCallback(IServiceCallback callback) throws RemoteException {
                transact(Stub.TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unregisterCallback(IServiceCallback callback) throws RemoteException {
                transact(Stub.TRANSACTION_unregisterCallback, callback);
            }

            @Override
            public void recenter() throws RemoteException {
                transact(Stub.TRANSACTION_recenter, null);
            }

            /**
             * Two-way: waits for the reply and rethrows an exception the provider wrote into it.
             */
            private void transact(int code, IServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (code != Stub.TRANSACTION_recenter) {
                        _data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    }
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_recenter = 3;
    }

    void registerCallback(IServiceCallback callback) throws RemoteException;

    void unregisterCallback(IServiceCallback callback) throws RemoteException;

    void recenter() throws RemoteException;
}
