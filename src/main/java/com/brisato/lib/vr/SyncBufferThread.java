/*
 * Runs one consumer thread over a ring of 20 slots that pushBuffer fills. It dispatches the
 * buffers it takes out as events carrying the most recently pushed width and height, at most one
 * every 16 ms. setRunning(false) parks the loop on lock until setRunning(true) wakes it, and
 * onDestroy ends it.
 */
package com.brisato.lib.vr;

import android.util.Log;

import com.brisato.event.BrisatoEvent;
import com.brisato.event.BrisatoEventManager;

public final class SyncBufferThread extends Thread {
    private volatile boolean isRunning;
    private volatile boolean finished;
    private Object lock;

    private int[][] buffers;

    private int capacity = 20;

    /**
     * One slot always stays empty so that equal indexes mean an empty ring; the ring holds at most
     * 19 buffers.
     */
    private volatile int readIndex = 0;
    private volatile int writeIndex = 0;
    private int mWidth;
    private int mHeight;

    public SyncBufferThread(){
        lock = new Object();
        buffers = new int[capacity][];
        finished = false;
        isRunning = false;
        lastDispatchTime = 0l;
        setName("sync-buffer");
        isRunning = true;
    }

    private long lastDispatchTime = 0l;

    public final void run(){
        while (!finished){

            if(!isRunning){
                try {
                    synchronized(lock){
                        try {
                            if (!isRunning && !finished) lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    Log.e("ccc", e.getLocalizedMessage());
                }
            }

            if(finished) break;

            int[] buffer = null;

            if(readIndex == writeIndex){
                buffer = null;
                continue;
            }else{
                buffer = buffers[readIndex];
                readIndex = (readIndex + 1) % capacity;
            }

            if(buffer != null){
                long curTime = System.nanoTime();
                // The first buffer only starts the clock and is not dispatched, because its time
                // difference is 0.
                if(lastDispatchTime == 0l){
                    lastDispatchTime = curTime;
                }

                // A buffer taken out less than 16 ms after the last dispatch is dropped, not put
                // back.
                if(curTime - lastDispatchTime > 16000000l){
                    BrisatoEvent event = BrisatoEvent.newInstance("e_sbr");
                    event.setObjData("data", buffer);
                    event.setObjData("width", mWidth);
                    event.setObjData("height", mHeight);
                    BrisatoEventManager.getInstance().dispatchEvent(event);
                    lastDispatchTime = curTime;
                }

            }

        }
        Log.d("ccc", "BrisatoSyncBufferThread.exit.success!");
    }

    public final void pushBuffer(int width, int height,int[] buffersData){
        mWidth = width;
        mHeight = height;

        // Example: writeIndex 19 and readIndex 0 give (19 + 1) % 20 = 0, so the ring is full and
        // this buffer is dropped.
        if( (writeIndex + 1) % capacity == readIndex){ // drop the buffer.

        }else{
            buffers[writeIndex] = buffersData;
            writeIndex = (writeIndex + 1) % capacity;
        }
    }


    public final void setRunning(boolean running) {
        if (running && isRunning) return;
        if (!running && !isRunning) return;

        if (running && !isRunning) {
            synchronized (lock) {
                this.isRunning = running;
                lock.notifyAll();
            }
        }

        this.isRunning = running;
    }

    /**
     * A running loop sees finished at its next check; a parked loop needs the notify to leave
     * wait.
     */
    public final void onDestroy() {
        this.finished = true;
        if(isRunning) return;
        synchronized(lock){
            lock.notifyAll();
        }
    }
}
