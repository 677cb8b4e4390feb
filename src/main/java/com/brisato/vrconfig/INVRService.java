/*
 * Defines the binder IPC contract for a service with nine calls and implements both ends in the
 * same pattern as the listener interface. Stub dispatches incoming numbered transactions to
 * abstract methods, and ServiceProxy marshals calls into Parcels sent through a remote IBinder.
 * The service returns an NVRConfig parcelable and a channel string, and it accepts int levels, a
 * platform value and a named on/off switch. It also takes INVRListener objects for registration;
 * these cross as binders and are rebuilt on the receiving side through
 * INVRListener.Stub.asInterface. The descriptor, the code for each method and the order of written
 * values must match on both sides.
 */
package com.brisato.vrconfig;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface INVRService extends IInterface {
   /**
    * Transaction codes are getNVRConfig 1, getChannel 2, registerListener 3, unregisterListener 4,
    * setCPUPerformanceLevel 5, setGPUPerformanceLevel 6, setPlatform 7, setDTRLevel 8 and
    * setEnableHelper 9. Each code appears both in onTransact and in the matching proxy method.
    */
   NVRConfig getNVRConfig() throws RemoteException;

   String getChannel() throws RemoteException;

   void registerListener(INVRListener listener) throws RemoteException;

   void unregisterListener(INVRListener listener) throws RemoteException;

   void setCPUPerformanceLevel(int lev) throws RemoteException;

   void setGPUPerformanceLevel(int lev) throws RemoteException;

   void setPlatform(int platform) throws RemoteException;

   void setDTRLevel(int lev) throws RemoteException;

   void setEnableHelper(String name, boolean enable) throws RemoteException;

   public abstract static class Stub extends Binder implements INVRService {

      public Stub() {
         // Registering under the descriptor lets asInterface return this object directly to
         // callers in the same process.
         this.attachInterface(this, "com.brisato.vrconfig.INVRService");
      }

      /**
       * A null binder gives null. A local INVRService is returned unchanged, and anything else is
       * wrapped in a fresh ServiceProxy on every call.
       */
      public static INVRService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface iface = binder.queryLocalInterface("com.brisato.vrconfig.INVRService");
            return iface != null && iface instanceof INVRService ? (INVRService)iface : new ServiceProxy(binder);
         }
      }

      public static INVRService getDefaultImpl() {
         return ServiceProxy.defaultImpl;
      }

      /**
       * Stores the fallback only once and only when it is non-null, returning false otherwise. The
       * static field is shared by all ServiceProxy instances.
       */
      public static boolean setDefaultImpl(INVRService impl) {
         if (ServiceProxy.defaultImpl == null && impl != null) {
            ServiceProxy.defaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * Each handled code checks the interface token, reads arguments in the proxy's write order,
       * calls the method and writes the no-exception marker ahead of any result, then returns
       * true.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         String descriptor = "com.brisato.vrconfig.INVRService";
         // INTERFACE_TRANSACTION is answered with the descriptor alone and carries no interface
         // token.
         if (code != INTERFACE_TRANSACTION) {
            boolean enable;
            String text;
            switch (code) {
               case 1:
                  data.enforceInterface(descriptor);
                  NVRConfig config = this.getNVRConfig();
                  reply.writeNoException();
                  // A leading int marks presence: 1 followed by the config's own fields, or 0
                  // alone for null. The proxy reads the marker first, so dropping it would make
                  // the proxy read the config's first field as the marker.
                  // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is being
                  // written as a return value.
                  if (config != null) {
                     reply.writeInt(1);
                     config.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                  } else {
                     reply.writeInt(0);
                  }

                  return true;
               case 2:
                  data.enforceInterface(descriptor);
                  text = this.getChannel();
                  reply.writeNoException();
                  reply.writeString(text);
                  return true;
               case 3:
                  data.enforceInterface(descriptor);
                  // The binder is turned back into a listener. A client in this process gets its
                  // own object back, a remote one gets a new ListenerProxy, and a null binder from
                  // the proxy becomes null.
                  this.registerListener(INVRListener.Stub.asInterface(data.readStrongBinder()));
                  reply.writeNoException();
                  return true;
               case 4:
                  data.enforceInterface(descriptor);
                  // For a remote client this builds yet another ListenerProxy, a different object
                  // from the one given to registerListener for the same listener. Comparing
                  // listener objects by identity therefore does not pair the two calls.
                  this.unregisterListener(INVRListener.Stub.asInterface(data.readStrongBinder()));
                  reply.writeNoException();
                  return true;
               case 5:
                  data.enforceInterface(descriptor);
                  this.setCPUPerformanceLevel(data.readInt());
                  reply.writeNoException();
                  return true;
               case 6:
                  data.enforceInterface(descriptor);
                  this.setGPUPerformanceLevel(data.readInt());
                  reply.writeNoException();
                  return true;
               case 7:
                  data.enforceInterface(descriptor);
                  this.setPlatform(data.readInt());
                  reply.writeNoException();
                  return true;
               case 8:
                  data.enforceInterface(descriptor);
                  this.setDTRLevel(data.readInt());
                  reply.writeNoException();
                  return true;
               case 9:
                  data.enforceInterface(descriptor);
                  // The string is read before the int because the proxy's setEnableHelper writes
                  // them in that order; a nonzero int means enable is true.
                  text = data.readString();
                  if (0 != data.readInt()) {
                     enable = true;
                  } else {
                     enable = false;
                  }

                  this.setEnableHelper(text, enable);
                  reply.writeNoException();
                  return true;
               default:
                  // Codes outside 1 through 9 go to Binder's handling, which returns false for
                  // ones it does not know.
                  return super.onTransact(code, data, reply, flags);
            }
         } else {
            // interface transaction: answer with the descriptor
            reply.writeString(descriptor);
            return true;
         }
      }

      static final class ServiceProxy implements INVRService {
         private IBinder mRemote;
         public static INVRService defaultImpl;

         ServiceProxy(IBinder remote) {
            this.mRemote = remote;
         }

         public final IBinder asBinder() {
            return this.mRemote;
         }

         public final String getChannel() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRService");
               // A false return means the remote side did not handle code 2; with a default set,
               // that default answers instead and the reply is ignored.
               if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().getChannel();
                  return result;
               }

               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            // The string was already read out of the reply, so recycling the Parcel in finally
            // before returning does not change it.
            return result;
         }

         public final NVRConfig getNVRConfig() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            NVRConfig config;
            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRService");
               if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  NVRConfig result = Stub.getDefaultImpl().getNVRConfig();
                  return result;
               }

               reply.readException();
               // A zero marker means the service returned null. A nonzero marker means the
               // config's fields follow, and CREATOR builds a new NVRConfig from them.
               if (0 != reply.readInt()) {
                  config = NVRConfig.CREATOR.createFromParcel(reply);
                  return config;
               }

               config = null;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return config;
         }

         public final void registerListener(INVRListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRService");
               IBinder binder;
               // A null listener goes out as a null binder, which the stub turns back into null
               // before calling registerListener.
               if (listener != null) {
                  binder = listener.asBinder();
               } else {
                  binder = null;
               }

               data.writeStrongBinder(binder);
               if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  // The fallback receives the original listener object rather than its binder.
                  Stub.getDefaultImpl().registerListener(listener);
                  return;
               }

               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public final void setCPUPerformanceLevel(int lev) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRService");
               data.writeInt(lev);
               if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setCPUPerformanceLevel(lev);
                  return;
               }

               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public final void setDTRLevel(int lev) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRService");
               data.writeInt(lev);
               if (!this.mRemote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setDTRLevel(lev);
                  return;
               }

               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public final void setEnableHelper(String name, boolean enable) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRService");
               data.writeString(name);
               // The boolean goes as 1 or 0, after the name, matching the stub's read order.
               data.writeInt(enable ? 1 : 0);
               if (!this.mRemote.transact(9, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setEnableHelper(name, enable);
                  return;
               }

               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public final void setGPUPerformanceLevel(int lev) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRService");
               data.writeInt(lev);
               if (!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setGPUPerformanceLevel(lev);
                  return;
               }

               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public final void setPlatform(int platform) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRService");
               data.writeInt(platform);
               if (!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setPlatform(platform);
                  return;
               }

               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public final void unregisterListener(INVRListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRService");
               IBinder binder;
               if (listener != null) {
                  binder = listener.asBinder();
               } else {
                  binder = null;
               }

               // The listener's binder is sent again here, so the service sees the same underlying
               // binder it saw at registration, even though it wraps it in a new object.
               data.writeStrongBinder(binder);
               if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().unregisterListener(listener);
                  return;
               }

               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Do-nothing implementation suited to setDefaultImpl. getNVRConfig and getChannel return null,
    * the setters and the listener calls ignore their arguments, and asBinder returns null.
    */
   public static class Default implements INVRService {
      @Override
      public String getChannel() throws RemoteException {
         return null;
      }

      @Override
      public NVRConfig getNVRConfig() throws RemoteException {
         return null;
      }

      @Override
      public void registerListener(INVRListener l) throws RemoteException {

      }

      @Override
      public void setCPUPerformanceLevel(int lev) throws RemoteException {

      }

      @Override
      public void setDTRLevel(int lev) throws RemoteException {

      }

      @Override
      public void setEnableHelper(String name, boolean w) throws RemoteException {

      }

      @Override
      public void setGPUPerformanceLevel(int lev) throws RemoteException {

      }

      @Override
      public void setPlatform(int platform) throws RemoteException {

      }

      @Override
      public void unregisterListener(INVRListener l) throws RemoteException {

      }

      @Override
      public IBinder asBinder() {
         return null;
      }
   }
}
