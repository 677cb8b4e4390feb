/*
 * Lets a test fix the licence server's answer by overriding the three verify queries of
 * BrisatoVRService.
 */
package com.brisato.lib.vr;

import android.app.Activity;

import com.brisato.lib.vr.verify.BrisatoPluginManager;

/**
 * A test's own licence server answer, in place of the stand-in's refusal: a VR service whose server
 * answers the status and plugin id list given, in SDK-key mode. The plugin manager reads it again
 * once it is set.
 */
public class ServerAnswer extends BrisatoVRService {
    private final int status;
    private final String pluginIds;

    public ServerAnswer(Activity activity, int status, String pluginIds) {
        super(activity, 0);
        this.status = status;
        this.pluginIds = pluginIds;
        // These calls run after the fields are set. Made from the superclass constructor, they
        // would see status 0 and null ids, because the overrides read fields that are not yet
        // assigned.
        BrisatoPluginManager.getInstance().refreshKeyStoreStatus(this);
        BrisatoPluginManager.getInstance().parsePluginIds(this);
    }

    @Override
    public int getVerifyStatus() {
        return status;
    }

    @Override
    public String getPluginIds() {
        return pluginIds;
    }

    @Override
    public boolean isVerifySDKKeyMode() {
        return true;
    }
}
