/*
 * Defines the Binder interface a client uses to reach the service: listener registration, a polled
 * event Bundle, connection and rotation flags, a version number and a reset. Stub.onTransact maps
 * fixed codes 1 to 7 to these methods in declaration order, reading arguments and writing results.
 * Proxy sends the same codes with a token and arguments and reads the results back. Listeners
 * cross as binders, so registerListener gives the service an ISixDofListener it can call back
 * through. asInterface returns the local Stub in-process and a Proxy otherwise, and both sides
 * share one static fallback used when transact returns false.
 */
package ralvaren.sixdof.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ISixDofService extends IInterface
{
  public void registerListener(ISixDofListener l)
    throws RemoteException;

  public void unregisterListener(ISixDofListener l)
    throws RemoteException;

  public Bundle getSixDofEvent()
    throws RemoteException;

  public boolean isSixDofConn()
    throws RemoteException;

  public int getVersion()
    throws RemoteException;

  public void reset()
    throws RemoteException;

  public boolean isRotationEnable()
    throws RemoteException;

  public static abstract class Stub extends Binder implements ISixDofService
  {
    public Stub()
    {
      // The descriptor is spelled out as a literal here, in onTransact, in asInterface and in
      // every Proxy method; all copies must stay identical.
      attachInterface(this, "ralvaren.sixdof.sdk.ISixDofService");
    }

    /**
     * Codes 1 to 7 follow the interface's method order, registerListener through isRotationEnable,
     * and must equal the numbers each Proxy method passes to transact.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      String descriptor = "ralvaren.sixdof.sdk.ISixDofService";
      // Shared holder for the boolean results of codes 4 and 7.
      boolean _arg0;
      switch (code)
      {
      case 1:
        data.enforceInterface(descriptor);
        // The listener arrives as a binder; asInterface turns it into a Proxy to the caller's
        // listener, into the listener object itself when in-process, or into null if a null binder
        // was sent.
        registerListener(ISixDofListener.Stub.asInterface(data.readStrongBinder()));

        reply.writeNoException();

        return true;
      case 2:
        data.enforceInterface(descriptor);
        unregisterListener(ISixDofListener.Stub.asInterface(data.readStrongBinder()));

        reply.writeNoException();

        return true;
      case 3:
      {
        data.enforceInterface(descriptor);

        Bundle _result = getSixDofEvent();
        reply.writeNoException();
        // Writes a 1 or 0 presence flag before the Bundle; Proxy.getSixDofEvent reads this flag to
        // decide whether to unparcel a Bundle or return null.
        if (_result != null)
        {
          reply.writeInt(1);
          // PARCELABLE_WRITE_RETURN_VALUE marks this write as a method's return value rather than
          // an argument.
          _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
        {
          reply.writeInt(0);
        }

        return true;
      }
      case 4:
        data.enforceInterface(descriptor);

        // Sent as 1 or 0; Proxy turns a 1 back into true.
        _arg0 = isSixDofConn();
        reply.writeNoException();
        reply.writeInt(_arg0 ? 1 : 0);

        return true;
      case 5:
      {
        data.enforceInterface(descriptor);

        int _result = getVersion();
        reply.writeNoException();
        reply.writeInt(_result);

        return true;
      }
      case 6:
        data.enforceInterface(descriptor);

        // Nothing but the no-exception marker goes back for this call.
        reset();
        reply.writeNoException();

        return true;
      case 7:
        data.enforceInterface(descriptor);

        _arg0 = isRotationEnable();
        reply.writeNoException();
        reply.writeInt(_arg0 ? 1 : 0);

        return true;
      case INTERFACE_TRANSACTION:
        reply.writeString(descriptor);
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Null gives null, an in-process binder gives the Stub itself, and any other binder is wrapped
     * in a new Proxy.
     */
    public static ISixDofService asInterface(IBinder obj)
    {
      if (obj == null)
      {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("ralvaren.sixdof.sdk.ISixDofService");

      if ((iin != null) && (iin instanceof ISixDofService))
      {
        return (ISixDofService)iin;
      }
      return new Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * The first non-null implementation wins; null or any later call leaves it unchanged and
     * returns false.
     */
    public static boolean setDefaultImpl(ISixDofService impl)
    {
      if ((Proxy.defaultImpl == null) && (impl != null))
      {
        Proxy.defaultImpl = impl;
        return true;
      }

      return false;
    }

    public static ISixDofService getDefaultImpl()
    {
      return Proxy.defaultImpl;
    }

    static final class Proxy implements ISixDofService {
      private IBinder mRemote;
      /**
       * Static, so it is shared by all Proxy instances of this interface.
       */
      public static ISixDofService defaultImpl;

      Proxy(IBinder remote) { this.mRemote = remote; }

      public final IBinder asBinder()
      {
        return this.mRemote;
      }
      /**
       * A null listener is sent as a null binder, which the Stub turns back into a null listener.
       */
      public final void registerListener(ISixDofListener l) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("ralvaren.sixdof.sdk.ISixDofService");
          _data.writeStrongBinder((l != null) ? l.asBinder() : null);
          // Code 1 must match case 1 in onTransact; a false return means the call went unhandled
          // and diverts to the default implementation if one exists.
          boolean _status = mRemote.transact(1, _data, _reply, 0);
          if ((!(_status)) && (ISixDofService.Stub.getDefaultImpl() != null)) {
            ISixDofService.Stub.getDefaultImpl().registerListener(l);
            return;
          }
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final void unregisterListener(ISixDofListener l) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("ralvaren.sixdof.sdk.ISixDofService");
          _data.writeStrongBinder((l != null) ? l.asBinder() : null);
          boolean _status = mRemote.transact(2, _data, _reply, 0);
          if ((!(_status)) && (ISixDofService.Stub.getDefaultImpl() != null)) {
            ISixDofService.Stub.getDefaultImpl().unregisterListener(l);
            return;
          }
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final Bundle getSixDofEvent()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("ralvaren.sixdof.sdk.ISixDofService");
          boolean _status = mRemote.transact(3, _data, _reply, 0);
          if ((!(_status)) && (ISixDofService.Stub.getDefaultImpl() != null)) {
            return ISixDofService.Stub.getDefaultImpl().getSixDofEvent();
          }
          // Any remote exception is rethrown here, before the presence flag is read.
          _reply.readException();
          Bundle _result;
          // A flag of 0 means the service returned null; otherwise the Bundle's bytes follow the
          // flag.
          if (0 != _reply.readInt())
          {
            _result = Bundle.CREATOR.createFromParcel(_reply);
          }
          else
          {
            _result = null;
          }
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final boolean isSixDofConn() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("ralvaren.sixdof.sdk.ISixDofService");
          boolean _status = mRemote.transact(4, _data, _reply, 0);
          if ((!(_status)) && (ISixDofService.Stub.getDefaultImpl() != null)) {
            return ISixDofService.Stub.getDefaultImpl().isSixDofConn();
          }
          _reply.readException();
          // For example, the Stub writes 1 when isSixDofConn returns true, and 0 != 1 yields true
          // here.
          boolean _result = 0 != _reply.readInt();
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final int getVersion() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("ralvaren.sixdof.sdk.ISixDofService");
          boolean _status = mRemote.transact(5, _data, _reply, 0);
          if ((!(_status)) && (ISixDofService.Stub.getDefaultImpl() != null)) {
            return ISixDofService.Stub.getDefaultImpl().getVersion();
          }
          _reply.readException();
          int _result = _reply.readInt();
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Takes no arguments and returns no result; the reply carries only the exception marker,
       * which readException checks.
       */
      public final void reset() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("ralvaren.sixdof.sdk.ISixDofService");
          boolean _status = mRemote.transact(6, _data, _reply, 0);
          if ((!(_status)) && (ISixDofService.Stub.getDefaultImpl() != null)) {
            ISixDofService.Stub.getDefaultImpl().reset();
            return;
          }
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public final boolean isRotationEnable() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("ralvaren.sixdof.sdk.ISixDofService");
          boolean _status = mRemote.transact(7, _data, _reply, 0);
          if ((!(_status)) && (ISixDofService.Stub.getDefaultImpl() != null)) {
            return ISixDofService.Stub.getDefaultImpl().isRotationEnable();
          }
          _reply.readException();
          boolean _result = 0 != _reply.readInt();
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
