package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player (the engine is not rebuilt): a FrameLayout holding the
 * SurfaceView Unity would render into. UnitySendMessage prints one line per message to standard
 * output, so a run shows what Unity would receive.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        addView(new SurfaceView(context));
    }

    /**
     * Unity's own UnitySendMessage calls the named method on the named GameObject; this one only
     * prints.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
