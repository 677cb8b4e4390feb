/*
 * Callback that receives an ETPointFinish object each time it is invoked.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.ETPointFinish;

public interface OnETPointFinishListener {
    void onETPointFinish(ETPointFinish data);
}
