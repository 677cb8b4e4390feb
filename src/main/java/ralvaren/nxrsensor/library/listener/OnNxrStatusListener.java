/*
 * Callback that pairs an NxrStatusType with its NxrStatus, so one listener can serve several kinds
 * of status.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.type.NxrStatus;
import ralvaren.nxrsensor.library.type.NxrStatusType;

/**
 * 连接状态监听
 */

public interface OnNxrStatusListener {
    void onNxrStatus(NxrStatusType type, NxrStatus status);
}
