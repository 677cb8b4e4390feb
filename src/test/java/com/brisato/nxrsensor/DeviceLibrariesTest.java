/*
 * Exercises the callback dispatch in NXRSlam and the parameters of NxrXvLibrary and NxrSensor.
 * NXRSlam receives integer codes through onNxrStatus and onStreamData and maps them to enums
 * before it calls listeners. Calls that arrive with no listener set, or after the last stream has
 * stopped, are dropped.
 */
package com.brisato.nxrsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ralvaren.nxr.slam.NXRSlam;
import ralvaren.nxr.slam.NXRStreamData;
import ralvaren.nxr.slam.onNxrStatusListener;
import ralvaren.nxr.slam.onStreamDataListener;
import ralvaren.nxrsensor.library.NxrXvLibrary;
import ralvaren.nxrsensor.library.type.SlamMode;

@RunWith(RobolectricTestRunner.class)
public class DeviceLibrariesTest {

    @Test
    public void slamCallbacksMapCodesToEnumsAndDropWithoutListener() {
        NXRSlam slam = new NXRSlam();
        // init must succeed before any callback is fed.
        assertTrue(slam.init());
        // No listener yet: dropped, even for a code outside the enum.
        slam.onNxrStatus(9, 9);
        slam.onStreamData(9, new NXRStreamData());

        final List<String> heard = new ArrayList<String>();
        slam.setNxrStatusListener(new onNxrStatusListener() {
            @Override public void onNxrStatus(NXRSlam.NxrStatusType type, NXRSlam.NxrStatus status) { heard.add(type + " " + status); }
        });
        onStreamDataListener streams = new onStreamDataListener() {
            @Override public void onStreamData(NXRSlam.RawDataType type, NXRStreamData data) { heard.add(type.name()); }
        };
        assertTrue(slam.startStreaming(NXRSlam.RawDataType.TOF, streams));
        // Status codes 1 and 2 come out as NXR_QVR_LOCATION and LOC_RESUME.
        slam.onNxrStatus(1, 2);
        // Raw type 4 is delivered as FISHEYE even though only TOF was started, so delivery follows
        // the listener being set, not the stream type.
        slam.onStreamData(4, new NXRStreamData());
        // Stopping one of two streams keeps the other's data coming; stopping the last drops it.
        slam.startStreaming(NXRSlam.RawDataType.RGB, streams);
        slam.stopStreaming(NXRSlam.RawDataType.TOF);
        slam.onStreamData(NXRSlam.RawDataType.RGB.ordinal(), new NXRStreamData());
        slam.stopStreaming(NXRSlam.RawDataType.RGB);
        slam.onStreamData(NXRSlam.RawDataType.RGB.ordinal(), new NXRStreamData());
        // The RGB data sent after the last stop is missing, which leaves three entries.
        assertEquals("[NXR_QVR_LOCATION LOC_RESUME, FISHEYE, RGB]", heard.toString());
    }

    @Test
    public void parametersReadBackAndAnEmptyCalibrationComputesNothing() {
        NxrXvLibrary library = NxrXvLibrary.getInstance();
        assertEquals(SlamMode.NONE, library.getSlamMode());
        // Parameter 90019 takes the SLAM mode as an enum ordinal in a one-element array with count
        // 1.
        library.setParameterIA(90019, new int[]{SlamMode.Mixed.ordinal()}, 1);
        assertEquals(SlamMode.Mixed, library.getSlamMode());
        // A count of 0 with a null buffer returns 0 rather than failing.
        assertEquals(0, NxrSensor.getInstance().compute_ETGazeCalibration(0, null));
    }
}
