/*
 * Callback that receives an ETPointProcess object each time it is invoked.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.ETPointProcess;

public interface OnETPointProcessListener {
    void onETPointProcess(ETPointProcess data);
}
