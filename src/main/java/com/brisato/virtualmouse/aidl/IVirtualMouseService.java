/*
 * Declares a remote mouse-control interface with eleven operations and the Binder code that
 * carries them between processes. On the calling side, asInterface returns either a local
 * implementation or a proxy; each proxy method writes the interface token and its arguments into a
 * Parcel, sends a numbered transaction and reads the reply. On the service side, onTransact
 * matches the number, checks the token, reads the arguments in the same order, calls the abstract
 * method a subclass supplies and writes an exception header plus any result. Codes 1 to 11 and
 * argument order must stay identical on both sides.
 */
package com.brisato.virtualmouse.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IVirtualMouseService extends IInterface {

    /**
     * Transaction 10; the reply holds an int presence flag and then the Bundle only when the flag
     * is nonzero, so a null result survives the trip.
     */
    Bundle getMouseStatus() throws RemoteException;

    /**
     * Transaction 9; the boolean travels as the int 1 or 0.
     */
    boolean isMouseEnabled() throws RemoteException;

    /**
     * Transaction 4; mouseX is written before mouseY and read back in that same order.
     */
    void moveMouse(int mouseX, int mouseY) throws RemoteException;

    void resetMouse() throws RemoteException;

    /**
     * Transaction 5; wheelV goes first, then wheelH.
     */
    void scrollMouse(int wheelV, int wheelH) throws RemoteException;

    void setButtonState(int buttonstate) throws RemoteException;

    /**
     * Transaction 11; the receiving side treats any nonzero int as true.
     */
    void setMouseEnabled(boolean enable) throws RemoteException;

    void setScrollStep(int step) throws RemoteException;

    void setSpeed(int speed) throws RemoteException;

    /**
     * Transaction 1, carrying nothing but the interface token.
     */
    void startMouse() throws RemoteException;

    void stopMouse() throws RemoteException;

    public static abstract class VirtualMouseServiceStub extends Binder implements IVirtualMouseService {
        /**
         * Written as the token by every proxy call, checked by enforceInterface in every handled
         * case, and returned for INTERFACE_TRANSACTION; both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "com.brisato.vr.vrinputdevices.aidl.IVirtualMouseService";

        /**
         * Returns null, so in every proxy method the branch that hands the call to a default
         * implementation is not taken; a false result from transact still leads to reading the
         * reply.
         */
        public static IVirtualMouseService getDefaultImpl() {
            return null;
        }

        public static IVirtualMouseService asInterface(IBinder obj) {
            IVirtualMouseService iin;
            if (obj == null) {
                return null;
            }
            // A binder that returns a matching local interface is used directly, so calls skip
            // parceling; any other binder, including one from another process, is wrapped in a
            // proxy.
            IInterface iin2 = obj.queryLocalInterface(DESCRIPTOR);
            if (iin2 != null && (iin2 instanceof IVirtualMouseService)) {
                iin = (IVirtualMouseService) iin2;
            } else {
                iin = new VirtualMouseServiceProxy(obj);
            }
            return iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel _reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query; it bypasses the switch
            // and is answered with DESCRIPTOR alone.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        // enforceInterface reads the token the proxy wrote first and throws a
                        // SecurityException if it differs from DESCRIPTOR, so a mismatched caller
                        // is rejected before any method runs.
                        data.enforceInterface(DESCRIPTOR);
                        startMouse();
                        // This header is what the proxy's readException consumes; it must precede
                        // any result value.
                        _reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        stopMouse();
                        _reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        resetMouse();
                        _reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the first readInt becomes
                        // mouseX and the second mouseY, matching the proxy's write order;
                        // moveMouse(10, -5) arrives as 10 and -5.
                        moveMouse(data.readInt(), data.readInt());
                        _reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        // Same left-to-right reading: the first int is wheelV, the second wheelH.
                        scrollMouse(data.readInt(), data.readInt());
                        _reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface(DESCRIPTOR);
                        setButtonState(data.readInt());
                        _reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface(DESCRIPTOR);
                        setScrollStep(data.readInt());
                        _reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface(DESCRIPTOR);
                        setSpeed(data.readInt());
                        _reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface(DESCRIPTOR);
                        boolean _result2 = isMouseEnabled();
                        _reply.writeNoException();
                        // The boolean follows the exception header as 1 or 0; the proxy turns it
                        // back with 0 != readInt.
                        _reply.writeInt(_result2 ? 1 : 0);
                        return true;
                    case 10:
                        data.enforceInterface(DESCRIPTOR);
                        Bundle _result3 = getMouseStatus();
                        _reply.writeNoException();
                        // A presence int comes before the Bundle: 1 followed by the Bundle's
                        // contents, or just 0 for null, which the proxy mirrors when reading.
                        if (_result3 != null) {
                            _reply.writeInt(1);
                            // PARCELABLE_WRITE_RETURN_VALUE marks this write as a return value,
                            // not an argument.
                            _result3.writeToParcel(_reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            _reply.writeInt(0);
                        }
                        return true;
                    case 11:
                        data.enforceInterface(DESCRIPTOR);
                        // Any nonzero int counts as enabled, although the proxy only ever sends 1
                        // or 0.
                        setMouseEnabled(0 != data.readInt());
                        _reply.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 to 11 go to Binder's own handling.
                        return super.onTransact(code, data, _reply, flags);
                }
            }
            _reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * Caller-side object that turns each interface call into one synchronous transaction on
         * the wrapped binder; the binder is the only state it holds.
         */
        static final class VirtualMouseServiceProxy implements IVirtualMouseService {
            private IBinder mRemote;

            VirtualMouseServiceProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                // Returns the wrapped remote binder, not this object, so passing it to asInterface
                // again yields a new proxy over the same binder.
                return this.mRemote;
            }

            @Override
            public final void startMouse() throws RemoteException {
                // Both parcels come from Parcel's pool and are recycled in finally, so they go
                // back even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be the first thing written, because onTransact checks it with
                    // enforceInterface before reading any argument.
                    _data.writeInterfaceToken(VirtualMouseServiceStub.DESCRIPTOR);
                    // Flags 0 make this a two-way call: the thread blocks until the service has
                    // filled in the reply.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (_status || VirtualMouseServiceStub.getDefaultImpl() == null) {
                        // readException rethrows an exception the service recorded in the reply;
                        // otherwise it just consumes the no-exception header.
                        _reply.readException();
                    } else {
                        VirtualMouseServiceStub.getDefaultImpl().startMouse();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void stopMouse() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(VirtualMouseServiceStub.DESCRIPTOR);
                    // Code 2 must match the stopMouse case in onTransact.
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (_status || VirtualMouseServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        VirtualMouseServiceStub.getDefaultImpl().stopMouse();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void resetMouse() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(VirtualMouseServiceStub.DESCRIPTOR);
                    // Code 3, again with no arguments after the token.
                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    if (_status || VirtualMouseServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        VirtualMouseServiceStub.getDefaultImpl().resetMouse();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void moveMouse(int mouseX, int mouseY) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(VirtualMouseServiceStub.DESCRIPTOR);
                    // Arguments follow the token in declaration order; onTransact reads them back
                    // in the same order.
                    _data.writeInt(mouseX);
                    _data.writeInt(mouseY);
                    boolean _status = this.mRemote.transact(4, _data, _reply, 0);
                    if (_status || VirtualMouseServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        VirtualMouseServiceStub.getDefaultImpl().moveMouse(mouseX, mouseY);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void scrollMouse(int wheelV, int wheelH) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(VirtualMouseServiceStub.DESCRIPTOR);
                    _data.writeInt(wheelV);
                    _data.writeInt(wheelH);
                    // Code 5; swapping these two writes would swap vertical and horizontal scroll
                    // on the service side.
                    boolean _status = this.mRemote.transact(5, _data, _reply, 0);
                    if (_status || VirtualMouseServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        VirtualMouseServiceStub.getDefaultImpl().scrollMouse(wheelV, wheelH);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setButtonState(int buttonstate) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(VirtualMouseServiceStub.DESCRIPTOR);
                    // The int is sent unchanged; onTransact hands it straight to setButtonState.
                    _data.writeInt(buttonstate);
                    boolean _status = this.mRemote.transact(6, _data, _reply, 0);
                    if (_status || VirtualMouseServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        VirtualMouseServiceStub.getDefaultImpl().setButtonState(buttonstate);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setScrollStep(int step) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(VirtualMouseServiceStub.DESCRIPTOR);
                    // Code 7, one int after the token.
                    _data.writeInt(step);
                    boolean _status = this.mRemote.transact(7, _data, _reply, 0);
                    if (_status || VirtualMouseServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        VirtualMouseServiceStub.getDefaultImpl().setScrollStep(step);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setSpeed(int speed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(VirtualMouseServiceStub.DESCRIPTOR);
                    // Code 8, one int after the token, read once by onTransact.
                    _data.writeInt(speed);
                    boolean _status = this.mRemote.transact(8, _data, _reply, 0);
                    if (_status || VirtualMouseServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        VirtualMouseServiceStub.getDefaultImpl().setSpeed(speed);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean isMouseEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(VirtualMouseServiceStub.DESCRIPTOR);
                    boolean _status = this.mRemote.transact(9, _data, _reply, 0);
                    // Because a value must be returned, the test is inverted compared with the
                    // void methods: only when transact fails and a default implementation exists
                    // does the call go there.
                    if (!_status && VirtualMouseServiceStub.getDefaultImpl() != null) {
                        return VirtualMouseServiceStub.getDefaultImpl().isMouseEnabled();
                    }
                    _reply.readException();
                    // The result is read only after readException, matching the service's write
                    // order of header then value.
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final Bundle getMouseStatus() throws RemoteException {
                Bundle _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(VirtualMouseServiceStub.DESCRIPTOR);
                    boolean _status = this.mRemote.transact(10, _data, _reply, 0);
                    if (!_status && VirtualMouseServiceStub.getDefaultImpl() != null) {
                        return VirtualMouseServiceStub.getDefaultImpl().getMouseStatus();
                    }
                    _reply.readException();
                    // The presence flag decides between rebuilding the Bundle through
                    // Bundle.CREATOR and returning null.
                    if (0 != _reply.readInt()) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setMouseEnabled(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(VirtualMouseServiceStub.DESCRIPTOR);
                    // Sends exactly 1 or 0; the service reads any nonzero value as true.
                    _data.writeInt(enable ? 1 : 0);
                    boolean _status = this.mRemote.transact(11, _data, _reply, 0);
                    if (_status || VirtualMouseServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        VirtualMouseServiceStub.getDefaultImpl().setMouseEnabled(enable);
                    }
                } finally {
                    // Recycling here runs on every path, including when readException rethrows a
                    // service-side exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
