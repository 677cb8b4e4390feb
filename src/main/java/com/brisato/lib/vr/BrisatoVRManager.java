/*
 * Binds to a VR system service, forwards rendering and performance settings to it, and passes the
 * service's callbacks on to a BrisatoVRClient. onStart turns the service action into an explicit
 * intent and binds with the application context. onServiceConnected then stores the proxy, loads
 * the config for the client, resends the stored platform and helper flag, and registers a
 * ClientListener. No method reaches the service while the service field is null, so a value set
 * before the connection is lost unless it is stored and resent. onStop unregisters the listener
 * and unbinds.
 */
package com.brisato.lib.vr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.brisato.vrconfig.INVRListener;
import com.brisato.vrconfig.INVRService;
import com.brisato.vrconfig.NVRConfig;

import java.util.List;

public class BrisatoVRManager {

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null, every call
     * below skips the service.
     */
    private INVRService service = null;
    /**
     * Non-null means a listener is registered for the current connection.
     */
    private ClientListener listener = null;
    /**
     * Non-null while a bind is in place, which stops onStart from binding twice and onStop from
     * unbinding a connection it never made.
     */
    private VRServiceConnection serviceConnection = null;

    private BrisatoVRClient client;
    /**
     * Resent on each connect by onServiceConnected, so -1 is sent if setPlatform was never called.
     */
    private int platform = -1;
    private boolean enableHelper = false;

    public BrisatoVRManager() {
    }

    /**
     * The binding uses the application context, not the caller's, and onStop unbinds with that
     * same application context. If no service matches the action, the intent is null, bindService
     * is skipped and res stays false.
     */
    public void onStart(Context context, BrisatoVRClient client){
        if(context == null) return;

        this.client = client;
        Context appContext = context.getApplicationContext();
        if(serviceConnection == null) {
            serviceConnection = new VRServiceConnection();
            Intent intent = createExplicitFromImplicitIntent(appContext, new Intent("com.brisato.vr.sdk.service"), false);
            boolean res = false;
            if(intent != null){
                res = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            NVRLog.v("bind service res: " + res);
            // Clearing the connection after a failed bind lets a later onStart try again instead
            // of being stopped by the null check above.
            if(!res){
                serviceConnection = null;
            }
        }

    }

    public void onStop(Context context, BrisatoVRClient client){
        if(context == null) return;

        Context appContext = context.getApplicationContext();
        if(serviceConnection != null) {
            if(service != null && listener != null){
                try {
                    service.unregisterListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }finally {
                    // Cleared even when the remote call fails, so the next connection registers a
                    // fresh listener.
                    listener = null;
                }

            }

            // Android throws IllegalArgumentException when unbinding a connection that is not
            // registered; the serviceConnection check above keeps that from happening.
            appContext.unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    /**
     * Resolves the implicit intent through the PackageManager and copies it with the component of
     * the first match, keeping its action and extras. isActivity chooses whether activities or
     * services are searched, and null comes back when nothing matches. Android 5.0 and later
     * reject binding a service with an implicit intent, which is why onStart goes through this.
     * Example: if two services handle the action, only the first entry of the list is used.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent, boolean isActivity) {

        // Retrieve all components that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = null;

        if(isActivity){
            resolveInfo = pm.queryIntentActivities(implicitIntent, 0);

            // Make sure at least one match was found
            if (resolveInfo == null || resolveInfo.size() == 0) {
                return null;
            }

            // Get component info of the first match and create ComponentName
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.activityInfo.packageName;
            String className = serviceInfo.activityInfo.name;
            ComponentName component = new ComponentName(packageName, className);

            // Create a new intent. Use the old one for extras and such reuse
            Intent explicitIntent = new Intent(implicitIntent);

            // Set the component to be explicit
            explicitIntent.setComponent(component);

            return explicitIntent;
        }else {
            resolveInfo = pm.queryIntentServices(implicitIntent, 0);

            // Make sure at least one match was found
            if (resolveInfo == null || resolveInfo.size() == 0) {
                return null;
            }

            // Get component info of the first match and create ComponentName
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);


            // Create a new intent. Use the old one for extras and such reuse
            Intent explicitIntent = new Intent(implicitIntent);

            // Set the component to be explicit
            explicitIntent.setComponent(component);

            return explicitIntent;
        }

    }

    /**
     * Sent only while connected and never stored, so a level set before the connection arrives is
     * not sent later.
     */
    public void setCPUPerformanceLevel(int level){
        if(service != null){
            try {
                NVRLog.v("performance CPU LEVEL: " + level);
                service.setCPUPerformanceLevel(level);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Like the CPU level, this is sent only while connected and is not resent.
     */
    public void setGPUPerformanceLevel(int level){
        if(service != null){
            try {
                NVRLog.v("performance GPU LEVEL: " + level);
                service.setGPUPerformanceLevel(level);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The value is stored first so that onServiceConnected can resend it after a later bind.
     */
    public void setPlatform(int platform){
        this.platform = platform;
        if(service != null){
            try {
                NVRLog.v("set platform: " + platform);
                service.setPlatform(platform);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    private NVRConfig mConfig = null;
    /**
     * Fetches the config, stamps the service's channel onto it and caches it in mConfig for
     * getCurrentConfig; a null config is cached and returned as is. If getNVRConfig throws,
     * mConfig keeps its earlier value. If only getChannel throws, mConfig already holds the new
     * config without its channel, and the method returns null.
     */
    public NVRConfig getNVRConfig(){
        if(service != null){
            try {
                mConfig = service.getNVRConfig();
                if (mConfig != null) {
                    mConfig.setChannel(service.getChannel());
                }else{
                    Log.e(NVRLog.LOG_TAG, "mService getNVRConfig failed");
                }
                return mConfig;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        Log.e(NVRLog.LOG_TAG, "load nvr config failed");
        return null;
    }

    public void setDTRLevel(int level){
        if(service != null){
            try {
                NVRLog.v("set DTR level" + level);
                service.setDTRLevel(level);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Falls back to the empty string when disconnected or when the remote call fails.
     */
    public String getChannel(){
        if(service != null){
            try {
                return service.getChannel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        return "";
    }

    /**
     * Stored so it can be replayed on connect. Sending it needs a client, because the package name
     * comes from that client; without one it is only stored.
     */
    public void setEnableHelper(boolean flag){
        this.enableHelper = flag;
        if(service != null && client != null){
            try {
                service.setEnableHelper(this.client.getClientPackageName(), flag);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No remote call: returns whatever getNVRConfig last cached, which is null before the first
     * load.
     */
    public NVRConfig getCurrentConfig(){
        return mConfig;
    }

    /**
     * The service calls this object back; each method answers a query or passes a setting on to
     * the log flags, NVRConfig or the client.
     */
    final class ClientListener extends INVRListener.Stub {

        @Override
        public final int getSdkVersion() throws RemoteException {
            return BrisatoVRApi.NVR_SDK_VERSION;
        }

        @Override
        public final void setLogLev(int level) throws RemoteException {
            NVRLog.setLogLev(level);
        }

        @Override
        public final void setDebug(boolean flag) throws RemoteException {
            // The chained assignment gives both debug flags the same value.
            NVRUtils.DEBUG = NVRLog.DEBUG = flag;
            Log.i(NVRLog.LOG_TAG, "debug: "+NVRUtils.DEBUG + ", "+NVRLog.DEBUG);
        }

        @Override
        public final void setLowPowerMode(boolean flag) throws RemoteException {
            // Dropped when onStart was given no client.
            if(client != null){
                client.onLowPowerMode(flag);
            }
        }

        @Override
        public final void setFPS(boolean flag) throws RemoteException {
            NVRLog.v("REV SET FPS: " + flag);
            if(client != null){
                client.onFPSEnable(flag);
            }
        }

        @Override
        public final void setDistortionStat(int stat) throws RemoteException {
            // The field is static, so the value is shared by every NVRConfig in the process.
            NVRConfig.DISTORTION = stat;
        }

        @Override
        public final void resetTracker() throws RemoteException {
        }

        @Override
        public final String getPackageName() throws RemoteException {
            if(client != null) {
                return client.getClientPackageName();
            }
            return null;
        }
    }

    final class VRServiceConnection implements ServiceConnection {

        /**
         * Order matters: the config is loaded and handed to the client first, and only when a
         * client is present. Then the stored platform and helper flag are resent, and last the
         * listener is registered. getNVRConfig, setPlatform and setEnableHelper catch their own
         * RemoteException, so the catch below only sees a failure from registerListener.
         */
        public void onServiceConnected(ComponentName compName, IBinder boundService) {
            service = INVRService.Stub.asInterface(boundService);
            if(service != null){
                try {
                    if(client != null){
                        mConfig = getNVRConfig();
                        client.onVRConfigLoaded(mConfig);
                    }else {
                        Log.e(NVRLog.LOG_TAG, "mClient is null !!!");
                    }

                    setPlatform(platform);
                    setEnableHelper(enableHelper);



                    // onStop and a disconnect clear the listener, so every new connection registers
                    // one again.
                    if(listener == null) {
                        listener = new ClientListener();
                        service.registerListener(listener);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                NVRLog.v("service is connected");
            }else{
                Log.e(NVRLog.LOG_TAG, "service is null !!!");
            }
        }
        public void onServiceDisconnected(ComponentName compName) {
            // Clearing the connection lets the next onStart bind anew. The listener died with the
            // service, so a reconnect registers a new one.
            service = null;
            listener = null;
            serviceConnection = null;
            NVRLog.v("service is not connected");
        }
    }

}
