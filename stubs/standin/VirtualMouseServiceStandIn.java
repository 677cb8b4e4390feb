/*
 * The status bundle carries only enabled, x and y. startMouse and stopMouse count their calls and
 * set the enabled flag, and resetMouse returns the position to 0,0.
 */
package standin;

import android.os.Bundle;
import android.os.IBinder;

import com.brisato.virtualmouse.aidl.IVirtualMouseService;

/**
 * Stand-in for the headset's virtual mouse service: it keeps the mouse state it is given and
 * answers from it.
 */
public class VirtualMouseServiceStandIn extends IVirtualMouseService.VirtualMouseServiceStub {
    public static final String ACTION = "com.brisato.vr.vrinputdevices.VirtualMouseService";
    public boolean enabled;
    public int x, y, wheelV, wheelH, buttonState, scrollStep, speed;
    public int starts, stops;

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public Bundle getMouseStatus() {
        Bundle status = new Bundle();
        status.putBoolean("enabled", enabled);
        status.putInt("x", x);
        status.putInt("y", y);
        return status;
    }

    @Override
    public boolean isMouseEnabled() {
        return enabled;
    }

    @Override
    public void moveMouse(int mouseX, int mouseY) {
        x = mouseX;
        y = mouseY;
    }

    @Override
    public void resetMouse() {
        x = 0;
        y = 0;
    }

    @Override
    public void scrollMouse(int wheelV, int wheelH) {
        this.wheelV = wheelV;
        this.wheelH = wheelH;
    }

    @Override
    public void setButtonState(int buttonstate) {
        buttonState = buttonstate;
    }

    @Override
    public void setMouseEnabled(boolean enable) {
        enabled = enable;
    }

    @Override
    public void setScrollStep(int step) {
        scrollStep = step;
    }

    @Override
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public void startMouse() {
        starts++;
        enabled = true;
    }

    @Override
    public void stopMouse() {
        stops++;
        enabled = false;
    }
}
