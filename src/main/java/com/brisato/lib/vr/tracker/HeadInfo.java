/*
 * Wraps one head pose matrix and turns its rotation part into an x, y, z, w quaternion. The array
 * is kept by reference, not copied, so later writes to it change what getQuaternion reads.
 */
package com.brisato.lib.vr.tracker;

/**
 * One head pose, given as a 4x4 rotation matrix (row-major, as SensorManager fills it).
 */
public class HeadInfo {
    private final float[] headView;

    public HeadInfo(float[] headView) {
        this.headView = headView;
    }

    /**
     * Fills quat with x, y, z, w of the rotation.
     */
    public void getQuaternion(float[] quat) {
        // Only the upper-left 3x3 block is read, at indices 0-2, 4-6 and 8-10 of the row-major
        // array; the fourth column and the bottom row are ignored.
        float m00 = headView[0], m01 = headView[1], m02 = headView[2];
        float m10 = headView[4], m11 = headView[5], m12 = headView[6];
        float m20 = headView[8], m21 = headView[9], m22 = headView[10];
        float trace = m00 + m11 + m22;
        // The branch picks the largest of w, x, y and z to compute from the square root, so s
        // stays well away from zero. For the identity matrix the trace is 3, so s = sqrt(4) * 2 =
        // 4, w = 0.25 * 4 = 1 and x = y = z = 0.
        if (trace > 0) {
            float s = (float) Math.sqrt(trace + 1.0) * 2;
            quat[3] = 0.25f * s;
            quat[0] = (m21 - m12) / s;
            quat[1] = (m02 - m20) / s;
            quat[2] = (m10 - m01) / s;
        } else if (m00 > m11 && m00 > m22) {
            float s = (float) Math.sqrt(1.0 + m00 - m11 - m22) * 2;
            quat[3] = (m21 - m12) / s;
            quat[0] = 0.25f * s;
            quat[1] = (m01 + m10) / s;
            quat[2] = (m02 + m20) / s;
        } else if (m11 > m22) {
            float s = (float) Math.sqrt(1.0 + m11 - m00 - m22) * 2;
            quat[3] = (m02 - m20) / s;
            quat[0] = (m01 + m10) / s;
            quat[1] = 0.25f * s;
            quat[2] = (m12 + m21) / s;
        } else {
            float s = (float) Math.sqrt(1.0 + m22 - m00 - m11) * 2;
            quat[3] = (m10 - m01) / s;
            quat[0] = (m02 + m20) / s;
            quat[1] = (m12 + m21) / s;
            quat[2] = 0.25f * s;
        }
    }
}
