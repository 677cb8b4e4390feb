/*
 * Defines a binder callback interface with four calls and the code that carries them between
 * processes. A caller wraps an IBinder with Stub.asInterface and gets either the local Stub itself
 * or an AppStateListenerProxy. The proxy writes the interface token and arguments into a Parcel
 * and sends them under codes 1 to 4. On the receiving side, Stub.onTransact checks the token,
 * reads the arguments back in the same order and calls the matching abstract method. Code 1 is
 * one-way with no reply, while codes 2 to 4 wait for a reply. A static default implementation, set
 * at most once, takes a call when transact returns false.
 */
package android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

abstract public interface IBrisatoAppStateListener extends IInterface {
    abstract class Stub extends Binder implements IBrisatoAppStateListener{

        /**
         * Returns null for a null binder. A binder from this process whose Stub attached the
         * descriptor comes back as the object itself, so its calls skip parceling; any other
         * binder is wrapped in a new proxy.
         */
        public static IBrisatoAppStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("android.app.IBrisatoAppStateListener");
            if (((iin != null) && (iin instanceof IBrisatoAppStateListener))) {
                return ((IBrisatoAppStateListener)iin);
            }
            return new IBrisatoAppStateListener.Stub.AppStateListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Must equal the token each proxy writes, or enforceInterface rejects the call.
            java.lang.String descriptor = "android.app.IBrisatoAppStateListener";
            switch (code)
            {
                // Lets a remote side ask which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case 1: {

                    // No reply is written, because the proxy sends this code one-way with a null
                    // reply parcel; the arguments are read as three ints and then a string, the
                    // exact order the proxy wrote them.
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    java.lang.String _arg3 = data.readString();

                    onAppStateChanged(_arg0, _arg1, _arg2, _arg3);

                    return true;
                }

                case 2: {

                    data.enforceInterface(descriptor);
                    int stackId;
                    stackId = data.readInt();
                    int displayId;
                    displayId = data.readInt();
                    // createIntArray reads the length that writeIntArray wrote first, so a null
                    // array sent by the caller arrives as null.
                    int[] boundsLtwh = data.createIntArray();

                    onAppWindowChanged(stackId, displayId, boundsLtwh);

                    // The proxy calls readException before reading any result, so this header must
                    // be written first.
                    reply.writeNoException();
                    return true;
                }
                case 3: {

                    data.enforceInterface(descriptor);
                    boolean result;
                    int keyCode;
                    keyCode = data.readInt();
                    int action;
                    action = data.readInt();
                    java.lang.String packageName = data.readString();

                    result =  onAppKeyEvent(keyCode, action, packageName);

                    reply.writeNoException();
                    // The boolean travels as 1 or 0, and the proxy treats any nonzero int as true.
                    reply.writeInt((result)?(1):(0));
                    return true;
                }
                case 4: {

                    data.enforceInterface(descriptor);
                    int keyCode;
                    keyCode = data.readInt();
                    java.lang.String packageName = data.readString();

                    int displayId;
                    displayId =  onAppStartOnDisplay(keyCode, packageName);

                    reply.writeNoException();
                    reply.writeInt(displayId);
                    return true;
                }
            }
            // Any other code goes to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        static final class AppStateListenerProxy implements IBrisatoAppStateListener{
            private IBinder mRemote;
            /**
             * Static, so one fallback is shared by every proxy; it is assigned only through
             * Stub.setDefaultImpl.
             */
            public static IBrisatoAppStateListener sDefaultImpl;
            AppStateListenerProxy(IBinder remote){
                this.mRemote = remote;
            }
            @Override
            public final IBinder asBinder(){
                return this.mRemote;
            }

            @Override
            public final void onAppStateChanged(int displayId,int mode, int topcls, String flag)throws RemoteException{
                Parcel _data;
                _data = Parcel.obtain();
                boolean useDefault;
                try {
                    _data.writeInterfaceToken("android.app.IBrisatoAppStateListener");
                    _data.writeInt(displayId);
                    _data.writeInt(mode);
                    _data.writeInt(topcls);
                    _data.writeString(flag);
                    // Sent one-way with no reply parcel, so the call does not wait and remote
                    // exceptions are not reported back. The default implementation is called only
                    // when transact returns false and one is set; otherwise the method returns
                    // here.
                    useDefault = this.mRemote.transact(1, _data, null, FLAG_ONEWAY);
                    if (useDefault || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onAppStateChanged(displayId,mode, topcls, flag);
                } finally {
                    _data.recycle();
                }

            }
            @Override
            public final void onAppWindowChanged(int stackId, int displayId, int[] boundsLtwh)throws RemoteException{

                Parcel _data;
                _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean useDefault;
                try {
                    _data.writeInterfaceToken("android.app.IBrisatoAppStateListener");
                    _data.writeInt(stackId);
                    _data.writeInt(displayId);
                    _data.writeIntArray(boundsLtwh);
                    useDefault = this.mRemote.transact(2, _data, _reply, 0);
                    if (useDefault || Stub.getDefaultImpl() == null) {
                        // readException rethrows an exception the remote side recorded in the
                        // reply header; with none recorded, it just consumes the header.
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onAppWindowChanged(stackId, displayId, boundsLtwh);
                } finally {
                    // Both parcels come from the shared pool and are recycled on every path,
                    // including when transact or the fallback throws.
                    _reply.recycle();

                    _data.recycle();
                }

            }
            @Override
            public final boolean onAppKeyEvent(int keyCode, int action, String packageName) throws RemoteException{
                Parcel _data;
                _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean useDefault;
                try {
                    _data.writeInterfaceToken("android.app.IBrisatoAppStateListener");
                    _data.writeInt(keyCode);
                    _data.writeInt(action);
                    _data.writeString(packageName);
                    useDefault = this.mRemote.transact(3, _data, _reply, 0);
                    if (useDefault || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Read only after readException has consumed the header, so the next int
                        // is the 1 or 0 the Stub wrote.
                        return 0 != _reply.readInt();
                    }
                    return Stub.getDefaultImpl().onAppKeyEvent(keyCode, action, packageName);
                } finally {
                    _reply.recycle();

                    _data.recycle();
                }

            }

            @Override
            public final int onAppStartOnDisplay(int keyCode, String packageName) throws RemoteException{
                Parcel _data;
                _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean useDefault;
                try {
                    _data.writeInterfaceToken("android.app.IBrisatoAppStateListener");
                    _data.writeInt(keyCode);
                    _data.writeString(packageName);
                    useDefault = this.mRemote.transact(4, _data, _reply, 0);
                    if (useDefault || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt();
                    }
                    return Stub.getDefaultImpl().onAppStartOnDisplay(keyCode, packageName);
                } finally {
                    _reply.recycle();

                    _data.recycle();
                }

            }
        }

        public Stub() {
            // Attaching the descriptor lets asInterface in the same process find this object
            // through queryLocalInterface.
            this.attachInterface(this, "android.app.IBrisatoAppStateListener");
        }
        /**
         * Only the first non-null implementation is kept. It returns true when stored and false
         * for null or when one is already set, so a later call cannot replace it.
         */
        public static boolean setDefaultImpl(IBrisatoAppStateListener impl) {
            if ((Stub.AppStateListenerProxy.sDefaultImpl == null) && (impl != null)) {
                Stub.AppStateListenerProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static IBrisatoAppStateListener getDefaultImpl() {
            return Stub.AppStateListenerProxy.sDefaultImpl;
        }
    }
    abstract public void onAppStateChanged(int stackId, int displayId, int rotation, String packageName) throws RemoteException;
    abstract public void onAppWindowChanged(int stackId, int displayId, int[] boundsLtwh) throws RemoteException;
    abstract public boolean onAppKeyEvent(int keyCode, int action, String packageName) throws RemoteException;
    abstract public int onAppStartOnDisplay(int keyCode, String packageName) throws RemoteException;
}
