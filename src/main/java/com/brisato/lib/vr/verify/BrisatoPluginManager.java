/*
 * Tracks which plugin ids an app declares and which a verification service grants, and answers
 * whether a plugin may be used on this device. A single lazily created instance is set up once by
 * initEngineSDKType. That call picks engine type 0 or 3, probes for a camera and the voice driver
 * package, and settles the keystore flag. addDeclaredPluginId maps names to ids through one of two
 * tables chosen by engine type, so it should follow initialization. parsePluginIds copies the
 * status and comma-separated ids from the service, always seeds the basis id 8, and notifies
 * registered listeners; isGrantedPluginId combines both lists, while isSupportPluginId checks only
 * device capability.
 */
package com.brisato.lib.vr.verify;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.BrisatoVRActivity;
import com.brisato.lib.vr.BrisatoVRService;
import com.brisato.lib.vr.listener.NVRVerifyListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BrisatoPluginManager {

	/**
	 * Ids 1-3 are shared by both engine types; several later features have one id per engine type,
	 * picked by the getters at the end.
	 */
	private static final int PLUGIN_ID_1 = 1; // 6DOF
	private static final int PLUGIN_ID_2 = 2; // YUYINSHIBIE
	private static final int PLUGIN_ID_3 = 3; // SHOUSHIBIE
	private static final int PLUGIN_ID_4 = 4; // LUPING
	private static final int PLUGIN_ID_5 = 5; // TIEZHITRACK
	private static final int PLUGIN_ID_6 = 6; // LUPING
	private static final int PLUGIN_ID_7 = 7; // TIEZHITRACK
	private static final int PLUGIN_ID_8 = 8;
	private static final int PLUGIN_ID_9 = 9;
	private static final int PLUGIN_ID_10 = 10;
	private static final int PLUGIN_ID_11 = 11;
	private static final int PLUGIN_ID_12 = 12;
	private static final int PLUGIN_ID_13 = 13;
	private static final int PLUGIN_ID_14 = 14;
	private static final int PLUGIN_ID_15 = 15;
	private static final int PLUGIN_ID_16 = 16;
	private static final int PLUGIN_ID_17 = 17;
	private static final int PLUGIN_ID_18 = 18;

	/**
	 * An index into this array is also the index into both mapping tables; index 0 "NULL" maps to
	 * -1, so naming it declares nothing.
	 */
	public static final String[] PLUGIN_NAME_ARRAY = { "NULL", "6DOF", "VOICE", "GESTURE", "RECORD", "MARKER",
			"BASIS", "RECOGINIZE", "SLAM" };

	// android studio的数据map
	private static int[] pluginIdMappingArr_Studio = new int[] { -1, PLUGIN_ID_1, PLUGIN_ID_2, PLUGIN_ID_3,
			PLUGIN_ID_4, PLUGIN_ID_5, PLUGIN_ID_8, PLUGIN_ID_10, PLUGIN_ID_12 };

	// unity的数据map
	private static int[] pluginIdMappingArr_Unity = new int[] { -1, PLUGIN_ID_1, PLUGIN_ID_2, PLUGIN_ID_3, PLUGIN_ID_6,
			PLUGIN_ID_7, PLUGIN_ID_8, PLUGIN_ID_9, PLUGIN_ID_11 };

	/**
	 * PluginId映射名称
	 */
	private int getPluginIdByName(String pluginName) {
		// Worked example: "SLAM" is index 8, giving 12 when engineSDKType is 0 and 11 otherwise; a
		// null or unknown name falls through to -1.
		int index = 0;
		for (String name : PLUGIN_NAME_ARRAY) {
			if (pluginName != null && pluginName.equals(name)) {
				// Any engineSDKType other than 0 uses the second table.
				if (engineSDKType == 0) {
					return pluginIdMappingArr_Studio[index];
				} else {
					return pluginIdMappingArr_Unity[index];
				}
			}
			index++;
		}
		return -1;
	}

	/**
	 * 是否是unity渲染
	 */
	private int engineSDKType = 0;

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built object.
	 */
	private static volatile BrisatoPluginManager instance; // 单实例

	private List<Integer> declaredPluginIdsList = new ArrayList<Integer>(); // 用户定义的
	private List<Integer> pluginIdsList = new ArrayList<Integer>(); // 服务端返回的有效插件

	private CopyOnWriteArrayList<NVRVerifyListener> verifyListeners = new CopyOnWriteArrayList<NVRVerifyListener>(); // 监听：onVerifySuccess/onVerifyFailed
	/**
	 * Stays -1 until the first parse; any non-zero value is passed to onVerifyFailed.
	 */
	private int verifyStatus = -1; // 0：验证成功
	private boolean isParsed = false; // 是否已经通知过了
	/**
	 * Tri-state: -1 undetermined (read as false), 0 not pro, 1 pro; once forced to 1,
	 * initEngineSDKType skips its own keystore check.
	 */
	private int isProKeyStore = -1;

	private boolean hasInited = false;

	private boolean isSupportVoice = false;

	private boolean isSdkVerifyMode = false;

	private boolean isCameraSpt = false;

	private BrisatoPluginManager() {
	}

	/**
	 * Takes effect on the keystore flag only if called before initEngineSDKType, which checks the
	 * keystore only while the flag is still -1.
	 */
	public void enableSdkVerifyMode() {
		isSdkVerifyMode = true;
		isProKeyStore = 1;
		BrisatoVR.logDebug("enableSdkVerifyMode." + isProKeyStore);
	}

	public void initEngineSDKType(Activity act, Context context) {
		initEngineSDKType(act, context, false);
	}

	public void initEngineSDKType(Activity act, Context context, boolean forceStudio) {

		// One-shot: destroy does not reset hasInited, so only clear() followed by getInstance
		// yields an instance that can initialize again.
		if (hasInited) {
			BrisatoVR.logError("initEngineSDKType return, because has inited, " + forceStudio);
			return;
		}

		// BASIS is declared before engineSDKType is decided; it maps to 8 in both tables, so the
		// order does not change its id.
		hasInited = true;

		// 默认添加基础功能BASIS
		addDeclaredPluginId("BASIS");

		PackageManager pm = null;

		// The activity's package manager takes precedence over the context's.
		if (act != null) {
			pm = act.getPackageManager();
		} else if (context != null) {
			pm = context.getPackageManager();
		}

		if (pm != null) {
			isCameraSpt = pm.hasSystemFeature("android.hardware.camera");
		}

		// Presence of the voice driver package alone sets isSupportVoice, which isSupportPluginId
		// returns for id 2.
		try {
			pm.getPackageInfo("com.brisato.voicedriver", 0);
			isSupportVoice = true;
		} catch (PackageManager.NameNotFoundException e) {
			isSupportVoice = false;
			BrisatoVR.logDebug("Check pkg com.brisato.voicedriver " + e.getMessage());
		}

		// With a null activity, engineSDKType keeps its current value (0 by default).
		if (act != null && (act instanceof BrisatoVRActivity)) {
			engineSDKType = 0;
		} else if (act != null) {
			Object isUnityPlayer = null;
			try {
				ActivityInfo activityInfo = pm.getActivityInfo(act.getComponentName(), PackageManager.GET_META_DATA);
				if (activityInfo.metaData == null) {
					isUnityPlayer = Boolean.FALSE;
				} else {
					// The metadata value is compared below as the text "true", so both a Boolean
					// and a string value match.
					isUnityPlayer = activityInfo.metaData.get("unityplayer.UnityActivity");
				}
			} catch (Exception e) {
				// On failure isUnityPlayer stays null, which leads to engine type 0.
				Log.e("ccc", "initEngineSDKType-init meta data failed ," + e.getLocalizedMessage());
			}

			if (isUnityPlayer != null && "true".equals(String.valueOf(isUnityPlayer))) {
				engineSDKType = 3;
			} else {
				engineSDKType = 0;
			}
		}

		// Applied last so it overrides whatever detection chose.
		if (forceStudio) {
			engineSDKType = 0;
		}

		BrisatoVR.initMetaData(context);

		/**
		 * isProKeyStore
		 */
		if (isProKeyStore == -1) {
			BrisatoKeyStore brisatoKeyStore = new BrisatoKeyStore(context);
			isProKeyStore = brisatoKeyStore.isProKeyStore() ? 1 : 0;
		}

		Log.d("ccc", "NPM.edt." + engineSDKType + "." + isProKeyStore);
	}

	/**
	 * 获得实例
	 */
	public static BrisatoPluginManager getInstance() {
		if (instance == null) {
			synchronized (BrisatoPluginManager.class) {
				if (instance == null) {
					instance = new BrisatoPluginManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 回收单实例
	 */
	public static void clear() {
		if (instance != null) {
			instance.destroy();
		}
		instance = null;
	}

	/**
	 * 添加声明PluginId
	 */
	public void addDeclaredPluginId(String pluginName) {
		// Unknown names are ignored; a repeated name is stored once.
		int pluginId = getPluginIdByName(pluginName);

		if (pluginId < 0) {
			return;
		}

		if (!declaredPluginIdsList.contains(pluginId)) {
			declaredPluginIdsList.add(pluginId);
		}
	}

	/**
	 * 获得声明的ID
	 */
	public String getDeclaredPluginIds() {
		// Example: a list [8, 4] becomes "8, 4".
		return declaredPluginIdsList.toString().replace("[", "").replace("]", "");
	}

	/**
	 * Requires the pro keystore flag; the basis id then passes even if nothing was declared, and
	 * an empty list is only logged.
	 */
	public boolean isDeclaredPluginId(int pluginId) {
		if (!isProKeyStore()) {
			Log.w("ccc", ">>>>> isProKeyStore false, because keystore is not brisato ! ");
			return false;
		}

		if (declaredPluginIdsList.size() == 0) {
			Log.e("ccc", "declaredPluginIdsList is empty ! ");
		}

		if (pluginId == this.getBasisPluginId()) {
			return true;
		}
		return declaredPluginIdsList.contains(pluginId);
	}

	/**
	 * 是否是专业版的签名keystore
	 */
	public boolean isProKeyStore() {
		if (isProKeyStore == -1) {
			Log.e("ccc", "isProKeyStore=-1, lost call initEngineSDKType ?");
		}

		if (isProKeyStore == 1) {
			return true;
		} else {
			return false;
		}
	}

	public void refreshKeyStoreStatus(BrisatoVRService mNvrSrv) {
		// Only ever raises the flag to 1, never lowers it.
		if (mNvrSrv.isVerifySDKKeyMode()) {
			isProKeyStore = 1;
			BrisatoVR.logDebug("refreshKeyStoreStatus." + isProKeyStore);
		}
	}

	/**
	 * 解析服务器返回的Ids，当前解析的为有效权限
	 */
	public void parsePluginIds(BrisatoVRService mNVRSrv) {
		int status = mNVRSrv.getVerifyStatus();
		String idsServer = mNVRSrv.getPluginIds(); // ids权限列表
		verifyStatus = status;
		// Cleared first so grant checks report false while the granted list is rebuilt.
		isParsed = false; // 解析放这个前面
		pluginIdsList.clear();
		// The basis id is granted even when the server returns no ids.
		pluginIdsList.add(PLUGIN_ID_8);

		// With no ids the status is still recorded and listeners are still notified.
		if (TextUtils.isEmpty(idsServer)) {
			isParsed = true;
			notifyVerifyStatus();
			Log.d("ccc", "ids Support : " + Arrays.toString(pluginIdsList.toArray()));
			return;
		}

		// 逗号分隔的ID列表
		String[] idsArr = idsServer.split(",");
		// Example: "1,,abc,3,1" skips the empty entry, logs "abc", and adds 1 and 3 once, giving
		// [8, 1, 3].
		for (String idStr : idsArr) {
			if (TextUtils.isEmpty(idStr) || "null".equals(idStr)) {
				Log.e("ccc", "Exp_parsePluginIds error : " + idStr);
				continue;
			}
			Integer id = null;
			try {
				id = Integer.valueOf(idStr);
			} catch (Exception e) {
				Log.e("ccc", "Integer.valueOf failed, " + idStr + "." + e.getLocalizedMessage());
			}
			if (id == null) {
				Log.e("ccc", "parsePluginIds error : " + idStr);
				continue;
			}
			if (!pluginIdsList.contains(id)) {
				pluginIdsList.add(id);
			}
		}

		isParsed = true;
		notifyVerifyStatus();
		Log.d("ccc",
				verifyStatus + ".S:" + Arrays.toString(pluginIdsList.toArray()) + ".D:"
						+ Arrays.toString(declaredPluginIdsList.toArray()));
	}

	/**
	 * 基本校验
	 */
	private boolean commonCheck(int pluginId) {
		// Checks in order: pro keystore, parse finished, status 0, plugin declared.
		if (!isProKeyStore()) {
			return false;
		}
		// 验证
		if (!isParsed) {
			return false;
		}
		if (verifyStatus != 0) { // 外围验证失败
			Log.e("ccc", "commonCheck failed, because verify failed status is " + verifyStatus + ", pluginId = "
					+ pluginId);
			return false;
		}
		if (!declaredPluginIdsList.contains(pluginId)) {
			return false;
		}
		return true;
	}

	/**
	 * The base checks pass and the server granted the plugin.
	 */
	public boolean isGrantedPluginId(int pluginId) {
		return commonCheck(pluginId) && pluginIdsList.contains(pluginId);
	}

	/**
	 * Device capability only; independent of keystore, verification and declarations.
	 */
	public boolean isSupportPluginId(int pluginId) {
		if (pluginId == PLUGIN_ID_8) {
			// 基础功能
			return true;
		}

		if (pluginId == PLUGIN_ID_1) {
			// 6DOF
			String sixdof = BrisatoVR.getSystemProperty("nvr.sixdof.support", "-1");
			if ("0".equals(sixdof)) {
				// 0是强制关闭
				return false;
			}
			return true;
		}

		if (pluginId == PLUGIN_ID_3) {
			// 手势
			String gsp = BrisatoVR.getSystemProperty("persist.nvr.gesture.support", "0");
			return "1".equals(gsp);
		}

		if (pluginId == PLUGIN_ID_2) {
			// voice
			return isSupportVoice;
		}

		// Ids 4 to 10 need a camera: without one, id 6 returns false while id 12 returns true.
		if (!isCameraSpt && (pluginId >= 4 && pluginId <= 10)) {
			// 需要摄像头的插件
			return false;
		}

		return true;
	}

	/**
	 * An empty argument list returns true.
	 */
	public boolean isSupportPluginIds(int... ids) {
		for (int id : ids) {
			if (!isSupportPluginId(id)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获得校验状态
	 */
	public int getVerifyStatus() {
		return verifyStatus;
	}

	/**
	 * 数据是否加载完毕
	 */
	public boolean dataLoaded() {
		return isParsed;
	}

	/**
	 * 资源销毁
	 */
	public void destroy() {
		// hasInited, engineSDKType and the keystore flag survive this reset.
		verifyListeners.clear();
		declaredPluginIdsList.clear();
		pluginIdsList.clear();
		verifyStatus = -1;
		isParsed = false;
		BrisatoVR.logDebug("BrisatoPluginManager->destroy");
	}

	/**
	 * 是否有实例存在
	 */
	public static boolean hasInstance() {
		if (instance != null) {
			return true;
		} else {
			return false;
		}
	}

	// --------------------------------

	public void registerVerifyListener(NVRVerifyListener listener) {
		// A listener added after a parse is called back at once with the current result; an
		// already registered listener is neither added again nor called back.
		synchronized (verifyListeners) {
			if (!verifyListeners.contains(listener)) {
				verifyListeners.add(listener);
				if (isParsed) {
					Log.w("ccc", "Has Notify When Register Listener !");
					if (verifyStatus == 0) {
						listener.onVerifySuccess();
					} else {
						listener.onVerifyFailed(verifyStatus);
					}
				}
			}
		}
	}

	public void unregisterVerifyListener(NVRVerifyListener listener) {
		synchronized (verifyListeners) {
			if (verifyListeners.contains(listener)) {
				verifyListeners.remove(listener);
			}
		}
	}

	private void notifyVerifyStatus() {

		int sdkversion = BrisatoVR.getSdkVersion();

		// Below 223 no registered listener is called, though isParsed is still set;
		// registerVerifyListener has no such check, so later registrants are still called back.
		if (sdkversion < 223) {
			Log.w("ccc", " notifyVerifyStatus failed, because nvr_v2 sdk version " + sdkversion + " < 223 !!!");
			return;
		}

		synchronized (verifyListeners) {
			// Callbacks run while the list lock is held, over a copy-on-write snapshot.
			for (NVRVerifyListener listener : verifyListeners) {
				if (verifyStatus == 0) {
					listener.onVerifySuccess();
				} else {
					listener.onVerifyFailed(verifyStatus);
				}
			}
		}
	}

	public int getSixDofPluginId() {
		return PLUGIN_ID_1;
	}

	public int getVoicePluginId() {
		return PLUGIN_ID_2;
	}

	public int getGesturePluginId() {
		return PLUGIN_ID_3;
	}

	/**
	 * Depends on engineSDKType, so the result is settled only after initEngineSDKType.
	 */
	public int getRecordPluginId() {
		if (engineSDKType == 0) {
			// android studio
			return PLUGIN_ID_4;
		} else {
			return PLUGIN_ID_6;
		}
	}

	public int getMarkerPluginId() {
		if (engineSDKType == 0) {
			// android studio
			return PLUGIN_ID_5;
		} else {
			return PLUGIN_ID_7;
		}
	}

	/**
	 * Id 12 for engine type 0, otherwise 11, matching the "SLAM" row of the mapping tables.
	 */
	public int getSLAMPluginId() {
		if (engineSDKType == 0) {
			// android studio
			return PLUGIN_ID_12;
		} else {
			return PLUGIN_ID_11;
		}
	}

	public int getBasisPluginId() {
		return PLUGIN_ID_8;
	}

	/**
	 * Id 10 for engine type 0, otherwise 9, matching the "RECOGINIZE" row of the mapping tables.
	 */
	public int getObjectRecognitionPluginId() {
		if (engineSDKType == 0) {
			// android studio
			return PLUGIN_ID_10;
		} else {
			return PLUGIN_ID_9;
		}
	}
}
