/*
 * Callbacks for the verification outcome: success, or failure with an error code.
 */
package com.brisato.lib.vr.listener;

public interface NVRVerifyListener {
    void onVerifySuccess();
    void onVerifyFailed(int errorCode);
}
