package com.brisato.nxrsensor;

import static org.junit.Assert.assertArrayEquals;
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
import ralvaren.nxrsensor.library.data.NxrTrackingData;

@RunWith(RobolectricTestRunner.class)
public class DeviceLibrariesTest {

    @Test
    public void slamCallbacksMapCodesToEnumsAndDropWithoutListener() {
        NXRSlam slam = new NXRSlam();
        assertTrue(slam.init());
        // No listener yet: dropped, even for a code outside the enum.
        slam.onNxrStatus(9, 9);
        slam.onStreamData(9, new NXRStreamData());

        final List<String> heard = new ArrayList<String>();
        slam.setNxrStatusListener(new onNxrStatusListener() {
            @Override public void onNxrStatus(NXRSlam.NxrStatusType type, NXRSlam.NxrStatus status) { heard.add(type + " " + status); }
        });
        assertTrue(slam.startStreaming(NXRSlam.RawDataType.TOF, new onStreamDataListener() {
            @Override public void onStreamData(NXRSlam.RawDataType type, NXRStreamData data) { heard.add(type.name()); }
        }));
        slam.onNxrStatus(1, 2);
        slam.onStreamData(4, new NXRStreamData());
        assertEquals("[NXR_QVR_LOCATION LOC_RESUME, FISHEYE]", heard.toString());

        slam.setLed(1, 80, 5);
        assertEquals("90002:1,80,5:3", System.getProperty("ralvaren.nxr.slam.NXRSlam.setParameterIA"));
        slam.setTOFFps(NXRSlam.TOFFPS.TOF_FPS_30);
        assertEquals("90006:5:1", System.getProperty("ralvaren.nxr.slam.NXRSlam.setParameterIA"));
    }

    @Test
    public void tagsMapSplitsFlatArraysPerEntry() {
        NxrSensor.getInstance().setTagsMap("36h11", 0.1, new int[]{3, 4}, 2,
                new int[]{4, 4}, new int[]{3, 3}, new int[]{1, 0}, new int[]{0, 1}, new int[]{0, 0}, new int[]{0, 0},
                new float[]{0, 0, 0, 1, 1, 0, 0, 0}, new float[]{1, 2, 3, 4, 5, 6},
                new float[]{7}, new float[]{8}, new float[0], new float[0],
                new long[]{10, 11}, new long[]{20, 21}, new int[]{1, 2}, new int[]{0, 1}, new int[]{0, 0});
        NxrTrackingData[] poses = (NxrTrackingData[]) System.getProperties().get("ralvaren.nxrsensor.library.NxrXvLibrary.setTagsMap");
        assertEquals(2, poses.length);
        assertArrayEquals(new float[]{1, 0, 0, 0}, poses[1].rotation, 0);
        assertArrayEquals(new float[]{4, 5, 6}, poses[1].translation, 0);
        assertArrayEquals(new float[]{7}, poses[0].prediction_coff_s, 0);
        assertEquals(0, poses[1].prediction_coff_s.length);
        assertArrayEquals(new float[]{8}, poses[1].prediction_coff_b, 0);
        assertEquals(21, poses[1].timestamp);
        assertEquals(2, poses[1].source);
    }
}
