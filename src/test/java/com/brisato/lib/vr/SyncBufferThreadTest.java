/*
 * Runs a real SyncBufferThread and checks that pushed frames come back as "e_sbr" events on the
 * BrisatoEventManager. Each event must carry the same array, width and height, both before
 * setRunning(false) and after setRunning(true). It also checks that onDestroy ends the thread.
 */
package com.brisato.lib.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brisato.event.BrisatoEvent;
import com.brisato.event.BrisatoEventListener;
import com.brisato.event.BrisatoEventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SyncBufferThreadTest {
    /**
     * Filled by the listener, possibly on another thread, and polled with a timeout by the test.
     */
    final BlockingQueue<BrisatoEvent> events = new LinkedBlockingQueue<BrisatoEvent>();

    /**
     * Pushes the frame every 5 ms until an "e_sbr" event carries it.
     */
    void frameArrives(SyncBufferThread thread, int[] frame, int width, int height) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            // Pushing again every round means no single push has to be taken.
            thread.pushBuffer(width, height, frame);
            BrisatoEvent event = events.poll(5, TimeUnit.MILLISECONDS);
            // Events are matched by identity, so events for an earlier frame that are still queued
            // are skipped. Width and height compare as boxed Integers.
            if (event != null && event.getObjDataMap().get("data") == frame) {
                assertEquals(width, event.getObjDataMap().get("width"));
                assertEquals(height, event.getObjDataMap().get("height"));
                return;
            }
        }
        fail("no e_sbr event with the frame");
    }

    @Test
    public void framesReachTheListenerBeforeAPauseAndAfterTheResume() throws Exception {
        BrisatoEventListener listener = new BrisatoEventListener() {
            @Override public String[] receivedEventTypes() { return new String[]{"e_sbr"}; }
            @Override public void handleEvent(BrisatoEvent event) { events.add(event); }
        };
        BrisatoEventManager.getInstance().registerEventListener(listener);
        SyncBufferThread thread = new SyncBufferThread();
        thread.start();
        // Long enough for the idle loop to be compiled before the first frame.
        Thread.sleep(1000);
        frameArrives(thread, new int[]{1}, 2, 1);
        // The short pause followed by a resume must not stop later frames from arriving.
        thread.setRunning(false);
        Thread.sleep(50);
        thread.setRunning(true);
        frameArrives(thread, new int[]{2}, 4, 3);
        thread.onDestroy();
        // join waits up to 5 s, and the thread must have ended by then.
        thread.join(5000);
        BrisatoEventManager.getInstance().unregisterEventListener(listener);
        assertEquals(false, thread.isAlive());
    }
}
