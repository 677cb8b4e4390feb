/*
 * Callback that receives one NxrSkeleton object each time it is invoked.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrSkeleton;

public interface OnSkeletonListener {
    void onSkeleton(NxrSkeleton data);
}
