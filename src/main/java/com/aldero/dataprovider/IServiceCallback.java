/*
 * Defines a one-way binder callback with six push calls for key, touch, switch, problem,
 * permission and string events. A sender wraps an IBinder with Stub.asInterface. The Proxy writes
 * the descriptor token and the arguments, then sends each call under its own transaction code with
 * FLAG_ONEWAY and no reply parcel. In the receiver, Stub.onTransact checks the token, reads the
 * arguments in the same order and calls the matching method. The codes 1 to 6 at the bottom of
 * Stub tie both sides together. A static default implementation, settable once, receives a call
 * when transact returns false, and Default gives empty bodies for every method.
 */
package com.aldero.dataprovider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceCallback extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IServiceCallback {
        /**
         * Every proxy call writes this as its token, and enforceInterface checks it on receipt, so
         * both sides must agree on it exactly.
         */
        private static final String DESCRIPTOR = "com.aldero.dataprovider.IServiceCallback";
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.aldero.dataprovider.IServiceCallback interface,
         * generating a proxy if needed.
         */
        public static IServiceCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a local interface of another type registered
            // under the same descriptor.
            if (((iin != null) && (iin instanceof IServiceCallback))) {
                return ((IServiceCallback) iin);
            }
            // Any other binder gets a new Proxy on each call.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_pushKeyEvent: {
                    // No case writes to reply: every call arrives one-way, so the sender has no
                    // reply parcel to read.
                    data.enforceInterface(DESCRIPTOR);
                    int keyCode = data.readInt();
                    int action = data.readInt();
                    this.pushKeyEvent(keyCode, action);
                    return true;
                }
                case TRANSACTION_pushTouchEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int action = data.readInt();
                    int x = data.readInt();
                    int y = data.readInt();
                    // Arguments are read as action, x, y, pointerId, the order the proxy's
                    // pushTouchEvent writes them; any mismatch would silently shift the values.
                    int pointerId = data.readInt();
                    this.pushTouchEvent(action, x, y, pointerId);
                    return true;
                }
                case TRANSACTION_pushLogicSwitchEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int state = data.readInt();
                    this.pushLogicSwitchEvent(state);
                    return true;
                }
                case TRANSACTION_pushProblem: {
                    data.enforceInterface(DESCRIPTOR);
                    int problem = data.readInt();
                    this.pushProblem(problem);
                    return true;
                }
                case TRANSACTION_pushPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean arrives as an int, and any nonzero value is true.
                    boolean permission = 0 != data.readInt();
                    this.pushPermission(permission);
                    return true;
                }
                case TRANSACTION_pushString: {
                    data.enforceInterface(DESCRIPTOR);
                    String info = data.readString();
                    this.pushString(info);
                    return true;
                }
            }
            // Unknown codes go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IServiceCallback {
            private IBinder mRemote;

            /**
             * Static, so one fallback serves all proxies; it is assigned only through
             * Stub.setDefaultImpl.
             */
            public static IServiceCallback sDefaultImpl;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same descriptor that the Stub attaches and checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void pushKeyEvent(int keyCode, int action) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyCode);
                    _data.writeInt(action);
                    // One-way, so the call does not wait and remote exceptions do not come back.
                    // The default implementation is used only when transact returns false and one
                    // is set, and the return inside try still runs the finally block.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_pushKeyEvent, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IServiceCallback.Stub.getDefaultImpl() != null) {
                        IServiceCallback.Stub.getDefaultImpl().pushKeyEvent(keyCode, action);
                        return;
                    }
                } finally {
                    // The request parcel goes back to the pool on every path, including when
                    // transact or the fallback throws.
                    _data.recycle();
                }
            }
            @Override
            public void pushTouchEvent(int action, int x, int y, int pointerId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(action);
                    _data.writeInt(x);
                    _data.writeInt(y);
                    _data.writeInt(pointerId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_pushTouchEvent, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IServiceCallback.Stub.getDefaultImpl() != null) {
                        IServiceCallback.Stub.getDefaultImpl().pushTouchEvent(action, x, y, pointerId);
                        return ;
                    }
                } finally {
                    _data.recycle();
                }
            }
            @Override
            public void pushLogicSwitchEvent(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_pushLogicSwitchEvent, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IServiceCallback.Stub.getDefaultImpl() != null) {
                        IServiceCallback.Stub.getDefaultImpl().pushLogicSwitchEvent(state);
                        return ;
                    }
                } finally {
                    _data.recycle();
                }
            }
            @Override
            public void pushProblem(int problem) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(problem);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_pushProblem, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IServiceCallback.Stub.getDefaultImpl() != null) {
                        IServiceCallback.Stub.getDefaultImpl().pushProblem(problem);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }
            @Override
            public void pushPermission(boolean permission) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as 1 for true and 0 for false.
                    _data.writeInt(permission?1:0);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_pushPermission, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IServiceCallback.Stub.getDefaultImpl() != null) {
                        IServiceCallback.Stub.getDefaultImpl().pushPermission(permission);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }
            @Override
            public void pushString(String info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null info is written as a null string, and readString in the Stub reads it
                    // back as null.
                    _data.writeString(info);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_pushString, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IServiceCallback.Stub.getDefaultImpl() != null) {
                        IServiceCallback.Stub.getDefaultImpl().pushString(info);
                        return ;
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Keeps only the first non-null implementation. It returns false for null or when one is
         * already stored, so it cannot be replaced later.
         */
        public static boolean setDefaultImpl(IServiceCallback impl) {
            if(Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Each constant must match between the Proxy call and the Stub case; changing or reusing a
         * number routes calls to the wrong method.
         */
        static final int TRANSACTION_pushKeyEvent = 1;
        static final int TRANSACTION_pushTouchEvent = 2;
        static final int TRANSACTION_pushLogicSwitchEvent = 3;
        static final int TRANSACTION_pushProblem = 4;
        static final int TRANSACTION_pushPermission = 5;
        static final int TRANSACTION_pushString = 6;

    }

    /**
     * Every method returns void, which is what allows each call to be sent one-way.
     */
    void pushKeyEvent(int keyCode, int action)throws RemoteException;
    void pushTouchEvent(int action, int x, int y, int pointerId)throws RemoteException;
    void pushLogicSwitchEvent(int state)throws RemoteException;
    void pushProblem(int info)throws RemoteException;
    void pushPermission(boolean permission)throws RemoteException;
    void pushString(String info)throws RemoteException;

    /**
     * A no-op implementation whose asBinder returns null. Passed to Stub.setDefaultImpl, it makes
     * failed sends be silently ignored.
     */
    class Default implements IServiceCallback {
        @Override
        public void pushKeyEvent(int keyCode, int action)throws RemoteException {}
        @Override
        public void pushTouchEvent(int action, int x, int y, int pointerId)throws RemoteException {}
        @Override
        public void pushLogicSwitchEvent(int state)throws RemoteException {}
        @Override
        public void pushProblem(int problem)throws RemoteException {}
        @Override
        public void pushPermission(boolean permission)throws RemoteException{}
        @Override
        public void pushString(String info)throws RemoteException{}
        @Override
        public IBinder asBinder() { return null; }
    }
}
