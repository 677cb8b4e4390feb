package com.brisato.interaction.listener;

import com.brisato.interaction.NVRCKeyEvent;

public interface NVRCKeyListener {
    void onCKeyDown(int keyCode, NVRCKeyEvent cKeyEvent);

    void onCKeyUp(int keyCode, NVRCKeyEvent cKeyEvent);
}
