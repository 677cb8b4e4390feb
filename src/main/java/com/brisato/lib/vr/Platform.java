/*
 * Decodes a packed long array that describes the device's VR capabilities into typed fields and
 * answers queries about them. The array constructor reads each leading slot only when the array is
 * long enough. It then takes the tracking source, the optional chip code and the vsync flag from
 * the end of the array, so their positions depend on its length. The integer constants name the
 * codes stored in those fields, and getPlatformStr and printPlatformInfo turn the codes into
 * readable labels for logging. After construction the class itself changes only the service
 * version, through setOSServiceVersion.
 */
package com.brisato.lib.vr;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class Platform {
    /**
     * Hardware codes that the isPlatform checks and getPlatformStr compare against the platform
     * field.
     */
    public static final int PLATFORM_GENERAL = 0;
    public static final int PLATFORM_RK_3288_CG = 1;
    public static final int PLATFORM_ACT_S900 = 2;
    public static final int PLATFORM_SAMSUNG = 3;
    public static final int PLATFORM_INTEL_T3 = 4;
    public static final int PLATFORM_INTEL_T4 = 5;
    public static final int PLATFORM_MTK_X20 = 6;
    public static final int PLATFORM_QUALCOMM = 7;
    public static final int PLATFORM_RK_3399 = 8;
    public static final int PLATFORM_SAMSUNG_8890VR = 9;
    public static final int PLATFORM_SAMSUNG_8895 = 10;
    public static final int PLATFORM_V9 = 11;
    /**
     * getPlatformStr matches codes 12 to 18 against platformQcom, not against platform.
     */
    public static final int PLATFORM_QCOM_820 = 12;
    public static final int PLATFORM_QCOM_835 = 13;
    public static final int PLATFORM_QCOM_845 = 14;
    public static final int PLATFORM_QCOM_855 = 15;
    public static final int PLATFORM_QCOM_865 = 16;
    public static final int PLATFORM_QCOM_XR1 = 17;
    public static final int PLATFORM_QCOM_XR2 = 18;



    /**
     * Tracking mode codes; printPlatformInfo gives each one a label and logs any other value as
     * unknown.
     */
    public static final int TRACKING_RAW_DATA_CVR = 0;
    public static final int TRACKING_QUAT = 101;
    public static final int TRACKING_RAW = 102;
    public static final int TRACKING_RAW_UNCALIBRATED = 103;
    public static final int TRACKING_RAW_ALL = 104;
    public static final int TRACKING_RAW_NATIVE = 105;
    public static final int TRACKING_OS = 106;

    /**
     * A separate range, 200 to 202, that does not overlap the tracking mode codes above.
     */
    public static final int TRACKING_TYPE_GYROSCOPE = 200;
    public static final int TRACKING_TYPE_ACCELEROMETER = 201;
    public static final int TRACKING_TYPE_TYPE_MAGNETIC_FIELD = 202;


    /**
     * Values of dtrImpl; printPlatformInfo logs any other value as unknown.
     */
    public static final int DTR_IMPL_DEFAULT = 0;
    public static final int DTR_IMPL_FEN = 1;

    /**
     * Values of screenMode; any other value is logged as unknown.
     */
    public static final int SCREEN_SINGLE = 0;
    public static final int SCREEN_DUAL = 1;

    /**
     * Package-private, like performanceLevel, so code in this package can read it directly; it
     * stays 0 unless the array supplies a code.
     */
    int                 platform = 0;
    private int         platformQcom = 0;
    private int         version = 0;
    /**
     * Nanoseconds per frame; the default of 16,666,666 is one sixtieth of a second.
     */
    private long        frameTime = 16666666;
    private boolean     enableFlag = false;
    private boolean     vsyncSupport = false;

    /**
     * Set in the array constructor: true only when both platform and version are positive.
     */
    private boolean     optMode = false;
    private boolean     distortion = true;
    private boolean     dtrOpt = false;
    private int         trackingMode = TRACKING_RAW_DATA_CVR;
    /**
     * printPlatformInfo logs -1 as automatic and 0 and 1 as its two named render modes.
     */
    private int         dtrRenderMode = -1;
    private int         dtrImpl = DTR_IMPL_DEFAULT;
    /**
     * 1 means the left eye is refreshed before the right, as isLRRefresh reports; any other value
     * means right before left.
     */
    private int         refreshOrder = 1;
    private long        vsyncDrift = 0l;
    private boolean     extraFlag = false;
    /**
     * printPlatformInfo logs 0 as app, 1 as native and 2 as OS.
     */
    private int         trackingSource = TRACKING_RAW_DATA_CVR;

    private int         auxValueA = 0;
    private int         auxValueB = 0;

    /**
     * Stays -1 until setOSServiceVersion is called.
     */
    private int         osServiceVersion = -1;

    private boolean     supportUnityDTR = false;
    private boolean     supportSDKDTR = false;
    private boolean     supportUnrealDTR = false;

    private int         multiViewMode = 0;

    int                 performanceLevel = -1;

    private int         screenMode = 0;

    public Platform(){

    }

    /**
     * Slot i is read only when the array holds at least i + 3 values, which leaves room for the
     * two or three trailing slots read after the chain; a flag counts as true only when its slot
     * is exactly 1. Example: a 6-value array fills platform, version, enableFlag and frameTime
     * from slots 0 to 3, then takes trackingSource from slot 4 and vsyncSupport from slot 5. The
     * chain itself never reads slots 12, 15 and 18.
     */
    public Platform(long[] arrays){
        Log.v("ccc", "platform length: " + arrays.length);
        if(arrays != null && arrays.length >= 3){
            platform = (int) arrays[0];
        }
        if(arrays != null && arrays.length >= 4){
            version = (int) arrays[1];
        }

        if(arrays != null && arrays.length >= 5){
            enableFlag = arrays[2] == 1;
        }

        if(arrays != null && arrays.length >= 6){
            // Example: a reported 500,000 ns is under the 1,000,000 ns floor, so it becomes
            // 16,666,666 ns.
            frameTime = arrays[3];
            // fall back to 60 fps frame time for implausible values
            if(frameTime < 1000000l)
                frameTime = 16666666l;
        }

        if(arrays != null && arrays.length >= 7){
            distortion = (arrays[4] == 1);
        }

        if(arrays != null && arrays.length >= 8){
            trackingMode = ((int) arrays[5]);
        }

        if(arrays != null && arrays.length >= 9){
            dtrOpt = arrays[6] == 1;
        }

        if(arrays != null && arrays.length >= 10){
            dtrRenderMode = ((int) arrays[7]);
        }

        if(arrays != null && arrays.length >= 11){
            dtrImpl = ((int) arrays[8]);
        }

        if(arrays != null && arrays.length >= 12){
            refreshOrder = ((int) arrays[9]);
        }

        if(arrays != null && arrays.length >= 13){
            vsyncDrift = arrays[10];
        }

        if(arrays != null && arrays.length >= 14){
            extraFlag = arrays[11] == 1;
        }

        if(arrays != null && arrays.length >= 16){
            auxValueA = (int) arrays[13];
        }

        if(arrays != null && arrays.length >= 17){
            auxValueB = (int) arrays[14];
        }

        if(arrays != null && arrays.length >= 19){
            supportUnityDTR = 1 == (int)arrays[16];
        }

        if(arrays != null && arrays.length >= 20){
            supportSDKDTR = 1 == (int)arrays[17];
        }

        if(arrays != null && arrays.length >= 22){
            multiViewMode = (int)arrays[19];
        }

        if(arrays != null && arrays.length >= 23){
            performanceLevel = (int)arrays[20];
        }

        if(arrays != null && arrays.length >= 24){
            screenMode = (int) arrays[21];
        }
        if(arrays != null && arrays.length >= 25){
            supportUnrealDTR = 1 == (int)arrays[22];
        }

        // With 27 or more values, the last three slots hold the tracking source, chip code and
        // vsync flag. Shorter arrays carry no chip code, so platformQcom stays 0 and the tracking
        // source sits second from the end. Example: 27 values use slots 24, 25 and 26; 25 values
        // use slots 23 and 24.
        if(arrays.length >= 27){
            trackingSource = (int) (arrays[arrays.length - 3]);
            platformQcom = (int) (arrays[arrays.length - 2]);
        }else{
            trackingSource = (int) (arrays[arrays.length - 2]);
        }


        vsyncSupport = (arrays[arrays.length-1] == 1);


        // If either code is 0, opt mode stays off.
        if(platform > 0 && version > 0){
            optMode = true;
        }else{
            optMode = false;
        }
    }



    public int getVersion(){
        return version;
    }

    /**
     * set service version.
     */
    public void setOSServiceVersion(int version){
        osServiceVersion = version;
    }

    /**
     * i doubt that this vr is running on a ACT box?
     * @return if current platform is a ACT box, return true, otherwise return false.
     */
    public boolean isPlatformACT(){
        if(platform == PLATFORM_ACT_S900){
            return true;
        }else{
            return false;
        }
    }

    /**
     * i doubt that this vr is running on a V9?
     * @return if current platform is a V9, return true, otherwise return false.
     */
    public boolean isPlatformVR9(){
        if(platform == PLATFORM_V9){
            return true;
        }else{
            return false;
        }
    }

    /**
     * i doubt that this vr is running on an INTEL box?
     * @return if current platform is an INTEL box, return true, otherwise return false.
     */
    public boolean isPlatformINTEL(){
        // Matches both code 4 and code 5.
        if(platform == PLATFORM_INTEL_T3 || platform == PLATFORM_INTEL_T4){
            return true;
        }else{
            return false;
        }
    }

    /**
     * i doubt that this vr is running on a RK_3288 box?
     * @return if current platform is a RK_3288 box, return true, otherwise return false.
     */
    public boolean isPlatformRK3288(){
        if(platform == PLATFORM_RK_3288_CG){
            return true;
        }else{
            return false;
        }
    }

    /**
     * i doubt that this vr is running on a SAMSUNG box?
     * @return if current platform is a SAMSUNG box, return true, otherwise return false.
     */
    public boolean isPlatformSamsung(){
        // Matches three codes: 3, 9 and 10.
        if(platform == PLATFORM_SAMSUNG || platform == PLATFORM_SAMSUNG_8895 || platform == PLATFORM_SAMSUNG_8890VR){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Matches only code 7; the chip codes 12 to 18 live in platformQcom and are not checked here.
     */
    public boolean isPlatformQualcomm(){
        if(platform == PLATFORM_QUALCOMM){
            return true;
        }else{
            return false;
        }
    }


    public int getPlatform(){
        return platform;
    }

    public int getPlatformQCOM(){
        return platformQcom;
    }

    public int getScreenMode(){
        return screenMode;
    }

    /**
     * Writes one multi-line log entry that combines the decoded fields, their labels, the SDK
     * version constants, the service version and the package name of ctx.
     */
    public void printPlatformInfo(Context ctx){
        Log.i("ccc", ">>>>>>>>>>>>>>>>>>> Welcome to Brisato VR World \n" +
                ">>>>>>>>>>>>>>>>>>> Release Date: 2023-01-09 06:58:11 \n" +
                ">>>>>>>>>>>>>>>>>>> Hardware Platform: "+this.getPlatformStr()+" "+this.platform+" \n" +
                ">>>>>>>>>>>>>>>>>>> QCOM Platform: "+this.getPlatformQCOM()+" \n" +
                ">>>>>>>>>>>>>>>>>>> Brisato Platform Version: "+this.version+" \n" +
                ">>>>>>>>>>>>>>>>>>> Frame Time: "+this.frameTime+" \n" +
                ">>>>>>>>>>>>>>>>>>> VSYNC Support: "+this.vsyncSupport+" \n" +
                ">>>>>>>>>>>>>>>>>>> VSync Drift: "+this.vsyncDrift+" \n" +
                ">>>>>>>>>>>>>>>>>>> Screen Mode: "+ ((screenMode == SCREEN_SINGLE) ? "SINGLE" : ((screenMode == SCREEN_DUAL) ? "DUAL" : "UNKNOWN")) + " \n" +
                ">>>>>>>>>>>>>>>>>>> DTR Opt Mode: "+this.dtrOpt+" \n" +
                ">>>>>>>>>>>>>>>>>>> DTR Support: S->"+this.supportSDKDTR+" U->"+this.supportUnityDTR+" UE->"+this.supportUnrealDTR+" \n" +
                ">>>>>>>>>>>>>>>>>>> DTR Impl: "+((DTR_IMPL_FEN == dtrImpl ) ? "FEN" : (DTR_IMPL_DEFAULT == dtrImpl) ? "Default" : "UNKNOWN")+" \n" +
                ">>>>>>>>>>>>>>>>>>> DTR Support Render: "+((dtrRenderMode == -1) ? "AUTO" : ((dtrRenderMode == 0) ? "DIRECT MODE" : (dtrRenderMode == 1 ? "SYNC MODE" : "UNKNOWN")))+" \n" +
                ">>>>>>>>>>>>>>>>>>> MultiView Support: "+((multiViewMode <= 0) ? "NO SUPPORT" : (multiViewMode == 1 ? "MultiView" : (multiViewMode == 2 ? "MultiView2" : "Unknown: " + multiViewMode)))+" \n" +
                ">>>>>>>>>>>>>>>>>>> Refresh Order: "+((isLRRefresh()) ? "L -> R" : "R -> L")+" \n" +
                ">>>>>>>>>>>>>>>>>>> Distortion: "+this.distortion+" \n" +
                ">>>>>>>>>>>>>>>>>>> Tracking Mode: "+((this.trackingMode == TRACKING_RAW_DATA_CVR) ? "Raw Data Fusion [C]" :
                    ((this.trackingMode == TRACKING_QUAT) ? "Fusion Quat" :
                            ((this.trackingMode == TRACKING_RAW) ? "Raw Data Fusion [N]" :
                            ((this.trackingMode == TRACKING_RAW_UNCALIBRATED) ? "Raw Data Uncalibrated" :
                            ((this.trackingMode == TRACKING_RAW_ALL) ? "Raw Data All" :
                                    ((this.trackingMode == TRACKING_RAW_NATIVE) ? "Native" :
                                            ((this.trackingMode == TRACKING_OS) ? "OS" : "Unknown"))))))
                    )+" \n" +
                ">>>>>>>>>>>>>>>>>>> Tracking Source: "+((this.trackingSource == 0) ? "APP" :
                    ((this.trackingSource == 1) ? "Native" :
                            ((this.trackingSource == 2) ? "OS" : "Unkown")
                    ))+" \n" +
                ">>>>>>>>>>>>>>>>>>> Performance Level: " + performanceLevel + "\n" +

                ">>>>>>>>>>>>>>>>>>> Version: SDK->"+BrisatoVRApi.NVR_SDK_VERSION+" JAR->"+BrisatoVRApi.NVR_JAR_VERSION+" DATE->"+BrisatoVRApi.NVR_JAR_RELEASE_DATE+" JID->"+BrisatoVR.JID+" Lib->"+BrisatoVRApi.getNVRLibVersion(ctx)+" Ser->"+osServiceVersion+" SVNVER->"+BrisatoVRApi.NVR_JAR_RELEASE_SVN+
                " \n" +
                ">>>>>>>>>>>>>>>>>>> APP Package: "+ctx.getPackageName()+" \n" +
                ">>>>>>>>>>>>>>>>>>> Build.VERSION_CODES: "+ Build.VERSION.SDK_INT

                );
    }

    /**
     * A positive platformQcom holding a known chip code wins over platform; any other chip code
     * falls through to the platform switch. Example: platformQcom 13 returns its chip label even
     * when platform is 7, while platformQcom 5 falls through and platform 7 gives its own label.
     */
    public String getPlatformStr(){
        if(platformQcom > 0){
            switch (platformQcom){
                case PLATFORM_QCOM_820:
                    return "QCOM_820";
                case PLATFORM_QCOM_835:
                    return "QCOM_835";
                case PLATFORM_QCOM_845:
                    return "QCOM_845";
                case PLATFORM_QCOM_855:
                    return "QCOM_855";
                case PLATFORM_QCOM_865:
                    return "QCOM_865";
                case PLATFORM_QCOM_XR1:
                    return "QCOM_XR1";
                case PLATFORM_QCOM_XR2:
                    return "QCOM_XR2";
                default:
                    break;
            }
        }
        switch (platform){
            case PLATFORM_GENERAL:
                return "General";
            case PLATFORM_MTK_X20:
                return "MTK X20";
            case PLATFORM_INTEL_T3:
                return "Intel T3";
            case PLATFORM_INTEL_T4:
                return "Intel T4";
            case PLATFORM_ACT_S900:
                return "ACT S900";
            case PLATFORM_SAMSUNG:
                return "Samsung";
            case PLATFORM_SAMSUNG_8890VR:
                return "Samsung 8890VR";
            case PLATFORM_SAMSUNG_8895:
                return "Samsung 8895";
            case PLATFORM_QUALCOMM:
                return "Qualcomm";
            case PLATFORM_RK_3288_CG:
                // The same code gets a suffixed name when either supportSDKDTR or supportUnityDTR
                // is set.
                if(supportSDKDTR || supportUnityDTR){
                    return "RK3288-CG";
                }else {
                    return "RK3288";
                }
            case PLATFORM_RK_3399:
                return "RK3399";
            case PLATFORM_V9:
                return "VR9";
            // Reached by any code not listed above, including codes 12 to 18 when they sit in
            // platform itself.
            default:
                return "Unsupported";
        }
    }

    public boolean isOptMode() {
        return optMode;
    }

    public int getTrackingMode(){
        return trackingMode;
    }

    public long getFrameTime(){
        return frameTime;
    }

    public boolean isDTROpt(){
        return dtrOpt;
    }

    public int getDTRImpl(){
        return dtrImpl;
    }

    public int getDTRRenderMode(){
        return dtrRenderMode;
    }

    /**
     * True for the default refreshOrder of 1.
     */
    public boolean isLRRefresh(){
        return refreshOrder == 1;
    }

    public long getVSyncDrift() {
        return vsyncDrift;
    }

    /**
     * Returns the value given to setOSServiceVersion, or -1 if it was never set.
     */
    public int getOSServiceCode() {
        return osServiceVersion;
    }

    public boolean isSupportUnityDTR() {
        return supportUnityDTR;
    }

    public boolean isSupportSDKDTR() {
        return supportSDKDTR;
    }

    /**
     * 0 none, 1 MultiView, 2 MultiView2.
     */
    public int getMultiViewMode() {
        return multiViewMode;
    }

    public boolean isSupportUnrealDTR() {
        return supportUnrealDTR;
    }

    /**
     * Stays -1 unless the array held at least 23 values.
     */
    public int getPerformanceLevel(){
        return performanceLevel;
    }
}
