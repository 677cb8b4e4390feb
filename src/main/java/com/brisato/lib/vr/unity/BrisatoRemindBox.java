package com.brisato.lib.vr.unity;

import com.unity3d.player.UnityPlayer;

/**
 * Each method asks the Unity object "BrisatoVuforia" to show a prompt; the volume level is sent as
 * a decimal string.
 */
public class BrisatoRemindBox {

    public static void createElectricity() {
        UnityPlayer.UnitySendMessage("BrisatoVuforia", "Electricity", "");
    }

    public static void createVolume(int value) {
        UnityPlayer.UnitySendMessage("BrisatoVuforia", "Volume", String.valueOf(value));
    }

    public static void createCloseBox() {
        UnityPlayer.UnitySendMessage("BrisatoVuforia", "CloseBox", "");
    }

}
