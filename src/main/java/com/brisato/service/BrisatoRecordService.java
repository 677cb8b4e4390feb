/*
 * Screen recording service whose availability comes only from plugin verification under the record
 * plugin id.
 */
package com.brisato.service;

import android.content.Context;

import com.brisato.lib.vr.verify.BrisatoPluginManager;

/**
 * Screen recording, a gated plugin service.
 */
public class BrisatoRecordService extends BrisatoBaseVerifyService {

    BrisatoRecordService(Context context) {
        super(context);
    }

    @Override
    public int getVerifyPluginId() {
        // The id is fetched from the plugin manager on each call.
        return BrisatoPluginManager.getInstance().getRecordPluginId();
    }
}
