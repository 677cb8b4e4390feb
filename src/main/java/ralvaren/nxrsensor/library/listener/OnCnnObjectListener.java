/*
 * Callback that receives an array of NxrCnnObject results in each call.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrCnnObject;

public interface OnCnnObjectListener {
    void onCnnObject(NxrCnnObject[] data);
}
