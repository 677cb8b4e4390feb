/*
 * Checks that BrisatoAudio360Engine hands out one cached engine per type, kept in mSingletonMap.
 * Its head-rotation listener must forward the head view to whatever engine the map holds, as a
 * quaternion with z negated. onDestroy empties the map, so the next request builds a new engine.
 */
package com.brisato.audio360;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.hardware.SensorManager;

import com.brisato.lib.vr.tracker.HeadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class BrisatoAudio360EngineTest {

    @Test
    public void oneEnginePerTypeTakesRotationWithZNegatedUntilDestroyed() {
        IBrisatoAudio360Engine engine = BrisatoAudio360Engine.getAudioEngineInstance(Host.app(), BrisatoAudio360Engine.AUDIO_ENGINE_TYPE.FACEBOOK);
        assertSame(engine, BrisatoAudio360Engine.getAudioEngineInstance(Host.app(), BrisatoAudio360Engine.AUDIO_ENGINE_TYPE.FACEBOOK));
        assertFalse(BrisatoAudio360Engine.isFBEngineEnabled());

        final List<float[]> quats = new ArrayList<float[]>();
        // The cached FACEBOOK entry is swapped for a recorder, so the listener below feeds this
        // object instead of the real engine.
        BrisatoAudio360Engine.mSingletonMap.put(BrisatoAudio360Engine.AUDIO_ENGINE_TYPE.FACEBOOK, new Empty360Engine() {
            @Override public void updateSensorQuat(float[] quat) { quats.add(quat); }
        });
        // A head view turned 90 degrees about z.
        float[] headView = new float[16];
        // The rotation vector (x, y, z, w) = (0, 0, √½, √½) is a 90° turn about z. The expected
        // quaternion keeps x, y and w and flips z to −√½.
        SensorManager.getRotationMatrixFromVector(headView, new float[]{0, 0, (float) Math.sqrt(0.5), (float) Math.sqrt(0.5)});
        BrisatoAudio360Engine.nvrHeadRotationListener.onHeadRotation(new HeadInfo(headView));
        assertArrayEquals(new float[]{0, 0, -(float) Math.sqrt(0.5), (float) Math.sqrt(0.5)}, quats.get(0), 1e-5f);

        BrisatoAudio360Engine.onDestroy();
        assertEquals(0, BrisatoAudio360Engine.mSingletonMap.size());
        assertNotSame(engine, BrisatoAudio360Engine.getAudioEngineInstance(Host.app(), BrisatoAudio360Engine.AUDIO_ENGINE_TYPE.FACEBOOK));
    }
}
