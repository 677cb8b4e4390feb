/*
 * Builds Platform from raw long arrays of two sizes and checks what its getters derive, including
 * the 60 Hz fallback for frame time.
 */
package com.brisato.lib.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    @Test
    public void shortArrayReadsOnlyTrailingSlots() {
        // With only two slots, the result is the general platform with LR refresh on and opt mode
        // off.
        Platform platform = new Platform(new long[]{2, 1});
        assertEquals(Platform.PLATFORM_GENERAL, platform.getPlatform());
        assertTrue(platform.isLRRefresh());
        assertFalse(platform.isOptMode());
        // 16666666 is one second in nanoseconds divided by 60, truncated.
        assertEquals(16666666L, platform.getFrameTime());
    }

    @Test
    public void fullLayoutTakesQcomFromTheEnd() {
        // A full 27-slot layout with the QCOM platform near the end, at index 25, which
        // getPlatformQCOM reads back and getPlatformStr names "QCOM_XR2".
        long[] arrays = new long[27];
        arrays[0] = Platform.PLATFORM_V9;
        arrays[1] = 3;
        arrays[3] = 500;
        arrays[17] = 1;
        arrays[19] = 2;
        arrays[24] = 2;
        arrays[25] = Platform.PLATFORM_QCOM_XR2;
        arrays[26] = 1;
        Platform platform = new Platform(arrays);
        assertTrue(platform.isPlatformVR9());
        assertTrue(platform.isOptMode());
        assertEquals("QCOM_XR2", platform.getPlatformStr());
        assertEquals(Platform.PLATFORM_QCOM_XR2, platform.getPlatformQCOM());
        // A frame time under 1 ms falls back to 60 Hz.
        assertEquals(16666666L, platform.getFrameTime());
        assertTrue(platform.isSupportSDKDTR());
        assertEquals(2, platform.getMultiViewMode());
    }
}
