/*
 * Defines a binder IPC contract for a listener with eight calls and implements both ends of it.
 * Stub receives transactions in the process that owns the listener and dispatches each numbered
 * code to the matching abstract method. ListenerProxy turns a method call on the caller's side
 * into a Parcel sent through the remote IBinder under the same code. Stub.asInterface picks
 * between the two: it returns the local object when the binder lives in this process, and a proxy
 * otherwise. Both ends must agree on the descriptor string, the code for each method and the order
 * of values written and read. A process-wide default implementation, set once, answers calls the
 * remote side does not handle, and Default supplies do-nothing methods for that role.
 */
package com.brisato.vrconfig;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INVRListener extends IInterface {
   /**
    * Transaction codes are resetTracker 1, getPackageName 2, setFPS 3, setLogLev 4, getSdkVersion
    * 5, setDebug 6, setDistortionStat 7 and setLowPowerMode 8. Each code is fixed both in
    * onTransact and in the proxy, so renumbering one side alone sends calls to the wrong method.
    */
   void resetTracker() throws RemoteException;

   String getPackageName() throws RemoteException;

   void setFPS(boolean fps) throws RemoteException;

   void setLogLev(int lev) throws RemoteException;

   int getSdkVersion() throws RemoteException;

   void setDebug(boolean debug) throws RemoteException;

   void setDistortionStat(int stat) throws RemoteException;

   void setLowPowerMode(boolean mode) throws RemoteException;

   public abstract static class Stub extends Binder implements INVRListener {

      public Stub() {
         // Registering this object under the descriptor lets queryLocalInterface find it, so
         // asInterface on this binder within the same process returns the object itself and calls
         // skip marshalling.
         this.attachInterface(this, "com.brisato.vrconfig.INVRListener");
      }

      /**
       * A null binder gives null. A binder whose local interface is already an INVRListener is
       * returned as is; any other binder is wrapped in a new ListenerProxy, so two lookups of the
       * same remote listener give two distinct objects.
       */
      public static INVRListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface iface = binder.queryLocalInterface("com.brisato.vrconfig.INVRListener");
            return iface != null && iface instanceof INVRListener ? (INVRListener)iface : new ListenerProxy(binder);
         }
      }

      public static INVRListener getDefaultImpl() {
          return ListenerProxy.defaultImpl;
      }

      /**
       * Accepts only the first non-null implementation; a later call, or a null argument, leaves
       * the stored value alone and returns false. The value sits in a static field of
       * ListenerProxy, so every proxy in the process shares it.
       */
      public static boolean setDefaultImpl(INVRListener impl) {
         if (ListenerProxy.defaultImpl == null && impl != null) {
             ListenerProxy.defaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * Returns true for each handled code. Each branch first calls enforceInterface, which
       * rejects a Parcel not written under this descriptor. It then reads arguments in the order
       * the proxy wrote them and calls the method. Last it writes the no-exception marker ahead of
       * any result, because the proxy calls readException before reading a value.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         String descriptor = "com.brisato.vrconfig.INVRListener";
         boolean lowPower;
         // Code 1 falls to the outer else and code 2 to the code after the inner if, so this
         // nesting is what maps them to resetTracker and getPackageName.
         if (code != 1) {
            String packageName;
            if (code != 2) {
               // INTERFACE_TRANSACTION carries no interface token and is answered without
               // enforceInterface.
               if (code != INTERFACE_TRANSACTION) {
                  boolean fps;
                  boolean debug;
                  switch (code) {
                     case 3:
                        data.enforceInterface(descriptor);
                        // Booleans travel as ints and any nonzero value counts as true, so 1, -1
                        // and 7 all give fps = true, while only 0 gives false.
                        if (0 != data.readInt()) {
                           fps = true;
                        } else {
                           fps = false;
                        }

                        this.setFPS(fps);
                        reply.writeNoException();
                        return true;
                     case 4:
                        data.enforceInterface(descriptor);
                        this.setLogLev(data.readInt());
                        reply.writeNoException();
                        return true;
                     case 5:
                        data.enforceInterface(descriptor);
                        // The int result goes after the no-exception marker; the proxy reads the
                        // marker first and then the int.
                        int sdkVersion = this.getSdkVersion();
                        reply.writeNoException();
                        reply.writeInt(sdkVersion);
                        return true;
                     case 6:
                        data.enforceInterface(descriptor);
                        if (0 != data.readInt()) {
                           debug = true;
                        } else {
                           debug = false;
                        }

                        this.setDebug(debug);
                        reply.writeNoException();
                        return true;
                     case 7:
                        data.enforceInterface(descriptor);
                        this.setDistortionStat(data.readInt());
                        reply.writeNoException();
                        return true;
                     case 8:
                        data.enforceInterface(descriptor);
                        if (0 != data.readInt()) {
                           lowPower = true;
                        } else {
                           lowPower = false;
                        }

                        this.setLowPowerMode(lowPower);
                        reply.writeNoException();
                        return true;
                  }

                  // Any code other than 1 through 8 and the interface transaction goes to Binder's
                  // own handling, which returns false for codes it does not know.
                  return super.onTransact(code, data, reply, flags);
               }

               // interface transaction: answer with the descriptor
               reply.writeString(descriptor);
               return true;
            }

            data.enforceInterface(descriptor);
            packageName = this.getPackageName();
            reply.writeNoException();
            reply.writeString(packageName);
            return true;
         } else {
            data.enforceInterface(descriptor);
            this.resetTracker();
            reply.writeNoException();
            return true;
         }
      }

      static final class ListenerProxy implements INVRListener {
          private IBinder mRemote;
         /**
          * Fallback implementation read through Stub.getDefaultImpl and set only through
          * Stub.setDefaultImpl.
          */
         public static INVRListener defaultImpl;

         ListenerProxy(IBinder remote) {
             mRemote = remote;
         }

         public final IBinder asBinder() {
              return mRemote;
         }

         public final String getPackageName() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRListener");
               // transact returns false when the remote onTransact does not handle the code; only
               // then, and only when a default is set, is the call answered locally. Otherwise
               // readException rethrows any exception the remote side recorded, before the string
               // is read.
               if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().getPackageName();
                  return result;
               } else {
                  reply.readException();
                  result = reply.readString();
                  return result;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public final int getSdkVersion() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRListener");
               if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  result = Stub.getDefaultImpl().getSdkVersion();
                  return result;
               } else {
                  reply.readException();
                  result = reply.readInt();
                  return result;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public final void resetTracker() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRListener");
               // Same fallback rule as getPackageName; with no result to return, a successful call
               // ends once readException finds no recorded exception.
               if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().resetTracker();
                  return;
               } else {
                  reply.readException();
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public final void setDebug(boolean debug) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRListener");
               // Written as 1 or 0 to match the nonzero test in onTransact; the fallback call
               // receives the original boolean, not the int.
               data.writeInt(debug ? 1 : 0);
               if (!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setDebug(debug);
                  return;
               } else {
                  reply.readException();
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public final void setDistortionStat(int stat) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRListener");
               data.writeInt(stat);
               if (!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setDistortionStat(stat);
                  return;
               } else {
                  reply.readException();
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public final void setFPS(boolean fps) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRListener");
               data.writeInt(fps ? 1 : 0);
               if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setFPS(fps);
                  return;
               } else {
                  reply.readException();
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public final void setLogLev(int lev) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRListener");
               data.writeInt(lev);
               if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setLogLev(lev);
                  return;
               } else {
                  reply.readException();
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public final void setLowPowerMode(boolean mode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.brisato.vrconfig.INVRListener");
               data.writeInt(mode ? 1 : 0);
               if (!this.mRemote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setLowPowerMode(mode);
                  return;
               } else {
                  reply.readException();
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Do-nothing implementation suited to setDefaultImpl. Its getters return null and 0, its
    * setters ignore their arguments, and asBinder returns null, so it has no binder to transact
    * with.
    */
   public static class Default implements INVRListener {
      @Override
      public String getPackageName() throws RemoteException {
         return null;
      }

      @Override
      public int getSdkVersion() throws RemoteException {
         return 0;
      }

      @Override
      public void resetTracker() throws RemoteException {

      }

      @Override
      public void setDebug(boolean flags) throws RemoteException {

      }

      @Override
      public void setDistortionStat(int config) throws RemoteException {

      }

      @Override
      public void setFPS(boolean fps) throws RemoteException {

      }

      @Override
      public void setLogLev(int lev) throws RemoteException {

      }

      @Override
      public void setLowPowerMode(boolean mode) throws RemoteException {

      }

      @Override
      public IBinder asBinder() {
         return null;
      }
   }
}
