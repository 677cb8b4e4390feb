/*
 * Connects an external six-degree-of-freedom tracking service to the Brisato VR runtime.
 * readyToInit creates the SixDofService and registers this object as its listener. After that,
 * start, stop and destroy map onto its onResume, onPause and onStop; before that, start and stop
 * do nothing and destroy skips onStop. Service and device callbacks set the shared mode type (0
 * none, 1 rotation, 2 position, 3 both) and extDeviceConnected, and push them to the VR service
 * keys. onSixDofEvent reads the mode on each event to build a rotation matrix for the NVR sensor
 * listener and to pass x, y, z to c.O().a.
 */
package com.brisato.service;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import com.brisato.lib.vr.BrisatoVR;
import com.brisato.lib.vr.sensor.NVRSensorListener;
import com.brisato.lib.vr.sensor.c;
import com.brisato.lib.vr.verify.BrisatoPluginManager;
import com.sixdof.SixDof;
import com.sixdof.SixDofEvent;
import com.sixdof.SixDofService;

import java.util.ArrayList;
import java.util.Iterator;

public class Brisato6DOFProService extends Brisato6DOFService implements SixDofService.OnSixDofListener{

	/**
	 * Passed unchanged to SixDofService.setFeature in readyToInit.
	 */
	final int feature = 1;
	private boolean extDeviceConnected = false;// 外设6DOF设备是否连接
	private SixDofService mSixDofService;

	public Brisato6DOFProService(Context context) {
		super(context);

		BrisatoPayService.getInstance();
	}

	public void start() {
		if (mSixDofService != null) {
			// lastSixDofEventTime is set here, in destroy and on every event, so resuming restarts
			// it from the current time.
			lastSixDofEventTime = System.currentTimeMillis();
			mSixDofService.onResume();
		}
	}

	public void stop() {
		if (mSixDofService != null) {
			mSixDofService.onPause();
		}
	}
	
	public void reset(){
		// Forwards only while a device is reported connected and the service exists; otherwise it
		// logs, and the second value printed is true when the service is null.
		if (extDeviceConnected && mSixDofService != null) {
			mSixDofService.reset();
		}else {
			Log.d("ccc", "6dof.reset_extDeviceConnected="+extDeviceConnected+",mSixDofService="+(mSixDofService == null));
		}
	}

	@Override
	protected void stopService() {
		super.stopService();
		stop();
	}

	@Override
	public int getVerifyPluginId() {
		return BrisatoPluginManager.getInstance().getSixDofPluginId();
	}

	@Override
	boolean readyToInit() {
		// Creates the service on every call and then clears extDeviceConnected; only
		// onSixDofDevice ever sets it to true.
		mSixDofService = SixDof.getSixDofService(getContext());
		mSixDofService.setMainHandler(new Handler(getContext().getMainLooper()));
		mSixDofService.setFeature(feature);
		mSixDofService.setSixDofListener(this);
		mSixDofService.onStart();
		
		this.extDeviceConnected=false;
		
		return true;
	}

	@Override
	void readyToExit() {
		// Pausing before destroy puts onPause ahead of onStop on the tracking service.
		stop();
		destroy();
	}

	@Override
	public void destroy() {
		super.destroy();
		
		this.lastSixDofEventTime = System.currentTimeMillis();
		this.extDeviceConnected=false;
		if (mSixDofService != null) {
			mSixDofService.onStop();
		}
	}

	@Override
	public void onSixDofEvent(int type, SixDofEvent event) {
		lastSixDofEventTime = System.currentTimeMillis();
		// Mode 0 or an empty listener list drops the event, even though rotation goes to the NVR
		// sensor listener rather than to this list.
		if (mBrisato6DOFListenerList.size() == 0 || getModeType() == 0) {
			return;
		}
		
		// 模式: 0 无, 1 旋转, 2 位置, 3 旋转+位置
		if(getModeType() == 1 || getModeType() == 3){
            // The four components form a rotation vector with Q4 in the scalar slot; the
            // 16-element array makes SensorManager write a 4x4 matrix.
            float quat[] = new float[]{event.getQ1(), event.getQ2(), event.getQ3(), event.getQ4()};
            float[] matrix = new float[16];
            SensorManager.getRotationMatrixFromVector(matrix, quat);
            notifyRotationData(matrix);
		}
        if(getModeType() == 2 || getModeType() == 3){
            c.O().a(event.getX(), event.getY(), event.getZ());
         }
        if (getModeType() == 0) {
        	Log.w("ccc", "6dof.onSixDofEvent _MODE_NONE_ check it !!!");
		}
	}

	@Override
	public void onSixDofDevice(int state, int type) {
		// Only state 1 counts as connected, so 2 from onSixDofService means disconnected. Example:
		// connected with rotation enabled gives mode 3, connected without it gives 2, disconnected
		// gives 0.
		extDeviceConnected = state==1;//未判断type
		setModeType(!extDeviceConnected?0:mSixDofService.isRotationEnable()?3:2);
		
		if (brisatoVRService == null) {
			brisatoVRService = BrisatoVR.getUsingBrisatoVRServiceGL();
		}
		
		if (brisatoVRService != null) {
			// Key 41 gets 1 only when connected and hasRotationMode() holds; key 56 gets the mode
			// just computed. Without a VR service both keys are skipped, but c.O().b still runs.
			brisatoVRService.setIntKeyValue(41,  (extDeviceConnected && hasRotationMode())? 1 : 0);
			brisatoVRService.setIntKeyValue(56, getModeType());
		}else {
			Log.e("ccc", "brisatoVRService is null !!!");
		}
		
		c.O().b(extDeviceConnected);

		Log.d("ccc", "6dof.onSixDofDevice_type="+type+",state="+state+",modetype="+getModeType()+",extDeviceConnected="+extDeviceConnected);
	}

	@Override
	public void onSixDofService(boolean flag) {
		Log.d("ccc", "6dof.onSixDofService_"+flag);
		// Losing the service forces mode 0. On connect, the provisional mode 1 is replaced inside
		// onSixDofDevice, which recomputes it from isSixDofConn (state 1 if connected, 2
		// otherwise).
		if (!flag) {
			setModeType(0);
			c.O().b(false);
		}else {
			setModeType(1);
			onSixDofDevice(mSixDofService.isSixDofConn()?1:2, 1);
		}
		
		// Flags and listeners are updated after the mode, so getModeType called inside
		// onServiceReady already returns the new value.
		onServiceReady=flag?1:0;
		serviceConnected=flag;
		if (mServiceErrorListener != null) {
			for (int i = 0; i < mServiceErrorListener.size(); i++) {
				mServiceErrorListener.get(i).onServiceReady(BrisatoService.TYPE.SIX_DOF, flag);
			}
		}
	}

	@Override
	public boolean isDeviceConnected() {
		return extDeviceConnected;
	}
	
	/**
	 * Clears connection and mode here only; the tracking service and the VR keys keep their
	 * values.
	 */
	public void resetDeviceInfo() {
		this.extDeviceConnected=false;
		setModeType(0);
	}
	
	@Override
	public void notifyPositionData(float x, float y, float z) {
		if (mBrisato6DOFListenerList.size() == 0) {
			return;
		}

		final float[] position = new float[]{x, y, z};
		// Iterating a copy lets listeners register or unregister inside onHeadPosition without
		// disturbing the loop; every listener gets the same array instance.
		ArrayList<IBrisato6DOFListener> newListenerList= new ArrayList<IBrisato6DOFListener>(mBrisato6DOFListenerList);
        Iterator<IBrisato6DOFListener> iterator = newListenerList.iterator();
        while(iterator.hasNext()){
        	IBrisato6DOFListener it6DofListener = iterator.next();
        	it6DofListener.onHeadPosition(position);
        }
	}
	
	@Override
	public void notifyRotationData(float[] headView) {
        // The VR service is looked up lazily and cached; if it, its NVR sensor or the sensor
        // listener is missing, the matrix is dropped silently.
        if (brisatoVRService == null) {
            brisatoVRService = BrisatoVR.getUsingBrisatoVRServiceGL();
        }
        if (brisatoVRService != null && brisatoVRService.getNVRSensor() != null) {
            NVRSensorListener nvrSensorListener = brisatoVRService.getNVRSensor().getNVRSensorListener();
            if(nvrSensorListener != null){
                nvrSensorListener.onHeadRotation(headView);
            }
        }
	}
}
