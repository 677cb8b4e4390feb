/*
 * Callback that delivers one ETGazeData instance to the implementer per call.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.ETGazeData;

public interface OnETGazeListener {
    void onETGazeData(ETGazeData data);
}
