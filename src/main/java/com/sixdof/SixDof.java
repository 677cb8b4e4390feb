/*
 * Each call builds a new, unbound SixDofService from the context.
 */
package com.sixdof;

import android.content.Context;

/**
 * Entry point of the 6DOF client.
 */
public class SixDof {
    public static SixDofService getSixDofService(Context context) {
        return new SixDofService(context);
    }
}
