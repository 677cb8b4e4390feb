/*
 * Immutable snapshot of one pose sample, copied out of the service's bundle when it is
 * constructed. Later changes to the bundle do not affect it.
 */
package com.sixdof;

import android.os.Bundle;

/**
 * One 6DOF sample: rotation quaternion q1..q4 and position x, y, z, as the 6DOF service's bundle
 * carries them under those keys.
 */
public class SixDofEvent {
    private final float q1, q2, q3, q4, x, y, z;

    SixDofEvent(Bundle bundle) {
        // A missing key reads as 0f, so a partial bundle yields zeros rather than an error.
        q1 = bundle.getFloat("q1");
        q2 = bundle.getFloat("q2");
        q3 = bundle.getFloat("q3");
        q4 = bundle.getFloat("q4");
        x = bundle.getFloat("x");
        y = bundle.getFloat("y");
        z = bundle.getFloat("z");
    }

    public float getQ1() {
        return q1;
    }

    public float getQ2() {
        return q2;
    }

    public float getQ3() {
        return q3;
    }

    public float getQ4() {
        return q4;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
