/*
 * Binds to an external virtual mouse service and forwards enable, disable and centering requests
 * to it over an AIDL interface. registerService resolves the first service matching the action,
 * binds it with BIND_AUTO_CREATE and keeps the connection. ServiceConnectionImpl then stores the
 * binder proxy and reports connect or disconnect to the listener. setEnableMouse and resetMousePos
 * need both the proxy and the enable flag, so they return false until the connection callback has
 * run.
 */
package com.brisato.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;

import com.brisato.virtualmouse.aidl.IVirtualMouseService;
import com.brisato.lib.vr.NVRLog;

import java.util.List;

/**
 * 虚拟鼠标服务管理类
 */
public class BrisatoVirtualMouseManager {

	/**
	 * Serves as the intent action both when looking up the service and when binding it.
	 */
	static final String SERVICE_NAME = "com.brisato.vr.vrinputdevices.VirtualMouseService";
	Context mContext;
	VirtualMouseServiceListener mListener;
	IVirtualMouseService mService;
	ServiceConnection mServiceConnection;
	/**
	 * Set true when bindService succeeds and again when the connection arrives; set false on
	 * disconnect or unbind.
	 */
	boolean isServiceEnable = false;

	/**
	 * @return 虚拟鼠标服务是否已准备好
	 */
	public boolean isServiceEnable() {
		return isServiceEnable;
	}

	/**
	 * 注册虚拟鼠标服务
	 * 
	 * @param context
	 *            调用方Activity的上下文
	 * @param listener
	 *            虚拟鼠标服务状态监听
	 * @return 调用是否成功
	 */
	public boolean registerService(Context context,
			VirtualMouseServiceListener listener) {
		if (context == null || listener == null) {
			return false;
		}
		// The application context is kept so the binding is not tied to the calling activity's
		// lifetime.
		mContext = context.getApplicationContext();
		mListener = listener;
		// A connected service makes the call return false; a pending binding with no proxy yet is
		// unbound before binding again.
		if (mService == null) {
			if (mServiceConnection != null)
				unregisterService();
			List<ResolveInfo> list = mContext.getPackageManager()
					.queryIntentServices(new Intent(SERVICE_NAME), 0);
			if (list != null && list.size() > 0) {
				mServiceConnection = new ServiceConnectionImpl();
				Intent intent = new Intent(SERVICE_NAME);
				// When several services match, the first result is bound, made explicit by its
				// package and class name.
				intent.setComponent(new ComponentName(
						list.get(0).serviceInfo.packageName,
						list.get(0).serviceInfo.name));
				// If bindService returns false, the method still returns true but isServiceEnable
				// keeps its previous value.
				if (mContext.bindService(intent, mServiceConnection,
						Context.BIND_AUTO_CREATE)) {
					isServiceEnable = true;
				}
			} else {
				NVRLog.e("VR MOUSE SERVICE IS NOT FOUND!");
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 取消注册虚拟鼠标服务
	 */
	public void unregisterService() {
		// Does nothing until registerService has bound; a bind still connecting is undone too.
		if (mContext == null || mServiceConnection == null)
			return;
		// The proxy and flag are cleared here because unbindService does not trigger
		// onServiceDisconnected.
		mContext.unbindService(mServiceConnection);
		mServiceConnection = null;
		mService = null;
		isServiceEnable = false;
	}

	/**
	 * 选择虚拟鼠标服务是否可用
	 * 
	 * @param enable
	 *            可用状态
	 * @return 调用是否成功
	 */
	public boolean setEnableMouse(boolean enable) {
		if (mService == null || !isServiceEnable)
			return false;
		try {
			boolean isEnable = mService.isMouseEnabled();
			// Returns true without a call when the mouse is already in the requested state;
			// enabling also recenters the mouse.
			if (isEnable == enable) {
				return true;
			}
			if (enable) {
				mService.startMouse();
				resetMousePos();
			} else {
				mService.stopMouse();
			}
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 重置鼠标至中央位置
	 * 
	 * @return 调用是否成功
	 */
	public boolean resetMousePos() {
		if (mService == null || !isServiceEnable)
			return false;
		DisplayMetrics dm = new DisplayMetrics();
		// The new DisplayMetrics is replaced by the resources' metrics; a 1920x1080 display, for
		// example, moves the mouse to (960, 540).
		dm = mContext.getResources().getDisplayMetrics();
		try {
			mService.moveMouse(dm.widthPixels / 2, dm.heightPixels / 2);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	class ServiceConnectionImpl implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			NVRLog.i("VR MOUSE SERVICE HAS CONNECTED");
			// Wraps the binder in the stub's proxy; until this runs, mService is null and the
			// public calls return false.
			mService = IVirtualMouseService.VirtualMouseServiceStub
					.asInterface(service);
			isServiceEnable = true;
			if (mListener != null) {
				mListener.onServiceRegisterResult(true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			NVRLog.e("VR MOUSE SERVICE CONNECTED FAILED");
			// Losing the connection clears the proxy and flag and reports false, but the binding
			// itself stays registered.
			mService = null;
			isServiceEnable = false;
			if (mListener != null) {
				mListener.onServiceRegisterResult(false);
			}
		}
	}

	/**
	 * 虚拟鼠标服务监听接口
	 */
	public interface VirtualMouseServiceListener {
		/**
		 * 虚拟鼠标服务状态回调接口。<br>
		 * 虚拟鼠标服务连接时触发，状态为成功；断开连接触发状态为失败。
		 * 
		 * @param isEnable 注册服务是否成功
		 */
		public void onServiceRegisterResult(boolean isEnable);
	}
}
