/*
 * Defines a Binder callback interface with five calls, plus the two sides that carry them between
 * processes. On the receiving side, Stub.onTransact checks the interface token and unpacks
 * arguments by transaction code. It then calls the abstract method and writes the result or a
 * no-exception marker into the reply. On the calling side, Proxy writes the same token and
 * arguments in the same order, sends them with transact and reads the reply. asInterface picks the
 * local Stub when the binder lives in this process and a Proxy otherwise; both share one static
 * fallback implementation.
 */
package ralvaren.sixdof.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISixDofListener extends IInterface
{
  public boolean isSdkEnable() throws RemoteException;

  public void onSixDofEvent(Bundle args) throws RemoteException;

  public int getVersion() throws RemoteException;

  public void onSixDofDevice(int type, int state) throws RemoteException;

  public int getFeature() throws RemoteException;

  public static abstract class Stub extends Binder implements ISixDofListener
  {
    /**
     * Written first by every Proxy call and checked by enforceInterface in onTransact; both sides
     * must use the same string or the call throws.
     */
    private static final String DESCRIPTOR = "ralvaren.sixdof.sdk.ISixDofListener";
    /**
     * These codes are the wire contract: each Proxy method sends its number and onTransact
     * switches on it, so renumbering one side alone routes calls to the wrong method.
     */
    static final int TRANSACTION_isSdkEnable = 1;
    static final int TRANSACTION_onSixDofEvent = 2;
    static final int TRANSACTION_getVersion = 3;
    static final int TRANSACTION_onSixDofDevice = 4;
    static final int TRANSACTION_getFeature = 5;

    public Stub()
    {
      // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface finds it
      // when caller and callee share a process.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns true for the five codes and INTERFACE_TRANSACTION; any other code goes to Binder's
     * default handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code)
      {
      case TRANSACTION_isSdkEnable:
      {
        data.enforceInterface(DESCRIPTOR);

        boolean _result = isSdkEnable();
        reply.writeNoException();
        // Booleans travel as ints; Proxy reads any nonzero value as true, so true sends 1 and
        // false sends 0.
        reply.writeInt(_result ? 1 : 0);

        return true;
      }
      case TRANSACTION_onSixDofEvent:
      {
        data.enforceInterface(DESCRIPTOR);
        Bundle _arg0;
        // The leading int marks presence: 0 means the sender passed null and no Bundle bytes
        // follow.
        if (0 != data.readInt())
        {
          _arg0 = Bundle.CREATOR.createFromParcel(data);
        }
        else
        {
          _arg0 = null;
        }

        onSixDofEvent(_arg0);
        reply.writeNoException();

        return true;
      }
      case TRANSACTION_getVersion:
      {
        data.enforceInterface(DESCRIPTOR);

        int _result = getVersion();
        reply.writeNoException();
        reply.writeInt(_result);

        return true;
      }
      case TRANSACTION_onSixDofDevice:
      {
        data.enforceInterface(DESCRIPTOR);
        // Reads in the order Proxy wrote them, so the first int is type and the second is state.
        int _arg0 = data.readInt();
        int _arg1 = data.readInt();

        onSixDofDevice(_arg0, _arg1);
        reply.writeNoException();

        return true;
      }
      case TRANSACTION_getFeature:
      {
        data.enforceInterface(DESCRIPTOR);

        int _result = getFeature();
        reply.writeNoException();
        reply.writeInt(_result);

        return true;
      }
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Null gives null; a binder from this process yields the Stub itself with no Parcel round
     * trip; any other binder is wrapped in a new Proxy.
     */
    public static ISixDofListener asInterface(IBinder obj)
    {
      if (obj == null)
      {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

      if ((iin != null) && (iin instanceof ISixDofListener))
      {
        return (ISixDofListener)iin;
      }
      return new Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Only the first non-null implementation is kept; later calls, and calls with null, leave it
     * unchanged and return false.
     */
    public static boolean setDefaultImpl(ISixDofListener impl)
    {
      if ((Proxy.defaultImpl == null) && (impl != null))
      {
        Proxy.defaultImpl = impl;
        return true;
      }

      return false;
    }

    public static ISixDofListener getDefaultImpl()
    {
      return Proxy.defaultImpl;
    }

    static final class Proxy implements ISixDofListener
    {

      private IBinder mRemote;
      /**
       * Static, so one fallback serves every Proxy of this interface in the process.
       */
      public static ISixDofListener defaultImpl;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public final IBinder asBinder()
      {
        return this.mRemote;
      }

      /**
       * Each Proxy method obtains two Parcels, writes the token and arguments, transacts, then
       * reads the reply; the finally block recycles both Parcels on every path, including the
       * fallback return and exceptions.
       */
      public final boolean isSdkEnable() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(TRANSACTION_isSdkEnable, _data, _reply, 0);
          // A false transact result means the code went unhandled; the call then goes to the
          // default implementation if one is set, otherwise it falls through and reads the reply.
          if ((!(_status)) && (ISixDofListener.Stub.getDefaultImpl() != null)) {
            return ISixDofListener.Stub.getDefaultImpl().isSdkEnable();
          }
          // readException rethrows an exception written by the remote side, so it must come before
          // reading the result int.
          _reply.readException();
          boolean _result = 0 != _reply.readInt();
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final void onSixDofEvent(Bundle event) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes the presence int that onTransact reads before the Bundle.
          if (event != null) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }

          // On fallback the original event object is handed over directly, not the parcelled copy.
          boolean _status = mRemote.transact(TRANSACTION_onSixDofEvent, _data, _reply, 0);
          if ((!(_status)) && (ISixDofListener.Stub.getDefaultImpl() != null)) {
            ISixDofListener.Stub.getDefaultImpl().onSixDofEvent(event);
            return;
          }
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final int getVersion() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(TRANSACTION_getVersion, _data, _reply, 0);
          if ((!(_status)) && (ISixDofListener.Stub.getDefaultImpl() != null)) {
            return ISixDofListener.Stub.getDefaultImpl().getVersion();
          }
          _reply.readException();
          int _result = _reply.readInt();
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final void onSixDofDevice(int type, int state) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The order, type then state, must match the two reads in onTransact.
          _data.writeInt(type);
          _data.writeInt(state);
          boolean _status = mRemote.transact(TRANSACTION_onSixDofDevice, _data, _reply, 0);
          if ((!(_status)) && (ISixDofListener.Stub.getDefaultImpl() != null)) {
            ISixDofListener.Stub.getDefaultImpl().onSixDofDevice(type, state);
            return;
          }
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final int getFeature() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(TRANSACTION_getFeature, _data, _reply, 0);
          if ((!(_status)) && (ISixDofListener.Stub.getDefaultImpl() != null)) {
            return ISixDofListener.Stub.getDefaultImpl().getFeature();
          }
          _reply.readException();
          int _result = _reply.readInt();
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
