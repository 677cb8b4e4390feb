/*
 * Java front end for a native sensor library: almost every method is declared native, so the work
 * happens in the library loaded when the class initializes. Callers share one instance from
 * getInstance. Status events reach onNxrStatus as two int codes, which it maps to enum constants
 * and hands to the single static listener set by registerNxrStatusCallback(OnNxrStatusListener).
 */
package ralvaren.nxrsensor.library;

import ralvaren.nxrsensor.library.data.NxrFeedData;
import ralvaren.nxrsensor.library.data.NxrPredictedData;
import ralvaren.nxrsensor.library.data.NxrRawData;
import ralvaren.nxrsensor.library.data.NxrTrackingData;
import ralvaren.nxrsensor.library.listener.OnNxrStatusListener;
import ralvaren.nxrsensor.library.type.NxrStatus;
import ralvaren.nxrsensor.library.type.NxrStatusType;

public class NxrSensorLibrary {

    public native boolean init();

    public native void uninit();

    public native void pause();

    public native void resume();

    @Deprecated
    public native void setTrackingMode(int nxrTrackingMode);

    public native int getClientVersion();

    public native int getServiceVersion();

    public native float[] getHeadInfo(long timestamp, int time_offset);

    public native double[] getHeadEuler(long timestamp);

    public native NxrTrackingData getTrackingData();

    public native NxrRawData getNxrRawData();

    public native NxrFeedData getFeedData();

    public native void updateFeedData(NxrFeedData nxrFeedData);

    public native void setParameterI(int type, int value);

    public native int getParameterI(int type);

    public native void setParameterIA(int type, int[] values, int count);

    public native int[] getParameterIA(int type, int count);

    public native void reset();

    public native boolean switchVRMode(int nxrMode);

    public native boolean is6dof();

    public native boolean isSupportMatrix();

    public native boolean isSupportSlam();

    public native void updateNxrPredictedData(NxrPredictedData nxrPredictedData);

    public native NxrPredictedData getNxrPredictedData();

    public native void recenter(float[] data);

    private native void registerNxrStatusCallback();

    public native void nxrSleep();

    public native void nxrWakeup();

    /**
     * Static, so only the most recently registered listener is kept; while it is null, status
     * events are dropped.
     */
    private static OnNxrStatusListener onNxrStatusListener;

    static {
        // Loading here binds the native methods before any of them can be called; if loading
        // fails, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("nxrsensor_library");
    }

    private static NxrSensorLibrary self;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static NxrSensorLibrary getInstance() {
        if (self == null) {
            self = new NxrSensorLibrary();
        }
        return self;
    }

    /**
     * Both ints are enum ordinals, so type 0 selects the first NxrStatusType constant; a value
     * outside the enum range throws ArrayIndexOutOfBoundsException.
     */
    public void onNxrStatus(int type, int status) {
        if(onNxrStatusListener != null) {
            onNxrStatusListener.onNxrStatus(NxrStatusType.values()[type], NxrStatus.values()[status]);
        }
    }

    /**
     * Only stores the listener, replacing any earlier one, and passing null stops forwarding; it
     * does not invoke the private native no-argument overload.
     */
    public void registerNxrStatusCallback(OnNxrStatusListener onNxrStatusListener) {
        NxrSensorLibrary.onNxrStatusListener = onNxrStatusListener;
    }
}
