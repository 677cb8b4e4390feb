/*
 * Encodes frames drawn into the encoder's input surface as H.264 and writes them into an mp4 file
 * through MediaMuxer. init creates and starts the encoder and creates the muxer; it must run
 * before getInputSurface returns anything or any drain does work. frameAvailableSoon pulls ready
 * output after each frame, and stopRecording ends the stream, writes the rest and frees both
 * objects. Once the thread is started, run gives it a Looper and Handler and runOnThread posts the
 * work there. Before that, the work runs on the calling thread.
 */
package com.brisato.lib.vr.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The encoder thread: an H.264 MediaCodec fed through its input surface, its output muxed into an
 * mp4 file. Draining runs on this thread once it is started, else on the caller's.
 */
public class BrisatoVideoThread extends Thread {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private Surface inputSurface;
    private int trackIndex = -1;
    private boolean muxerStarted = false;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private Handler handler;

    public BrisatoVideoThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        // The Handler is set under the lock and waiters are woken, so runOnThread never posts
        // before the Looper exists.
        Looper.prepare();
        synchronized (this) {
            handler = new Handler(Looper.myLooper());
            notifyAll();
        }
        Looper.loop();
    }

    public void init(int width, int height, int bitRate, File outputFile) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // The surface color format means input comes from GL drawing into getInputSurface, not
        // from input buffers. Frames are at 30 per second with a key frame every second.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = encoder.createInputSurface();
        encoder.start();
        // The muxer is created but not started. A track can be added only once drain learns the
        // encoder's real output format.
        muxer = new MediaMuxer(outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public void frameAvailableSoon() {
        runOnThread(new Runnable() {
            @Override
            public void run() {
                drain(false);
            }
        });
    }

    /**
     * Ends the stream, finishes the file and releases the encoder and the muxer.
     */
    public void stopRecording() {
        runOnThread(new Runnable() {
            @Override
            public void run() {
                drain(true);
                release();
                // Quits the Looper only when running on this started thread. quitSafely lets
                // messages already queued finish first.
                if (Looper.myLooper() != Looper.getMainLooper() && handler != null) {
                    Looper.myLooper().quitSafely();
                }
            }
        });
    }

    private void runOnThread(Runnable runnable) {
        Handler threadHandler = null;
        // Before start, or after the loop has ended, isAlive is false and the work runs here at
        // once.
        if (isAlive()) {
            synchronized (this) {
                while (handler == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // If interrupted while waiting, the work is dropped instead of being run
                        // on the wrong thread.
                        return;
                    }
                }
                threadHandler = handler;
            }
        }
        if (threadHandler != null) {
            threadHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private void drain(boolean endOfStream) {
        if (encoder == null) return;
        if (endOfStream) {
            encoder.signalEndOfInputStream();
        }
        while (true) {
            // Each call waits up to 10000 microseconds, that is 10 ms.
            int index = encoder.dequeueOutputBuffer(bufferInfo, 10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // With no output ready, a normal drain stops. At end of stream it keeps waiting
                // until the end-of-stream buffer arrives.
                if (!endOfStream) break;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // This comes once, before the first encoded data, so the track is added and the
                // muxer started before any writeSampleData.
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data is already part of the output format given to addTrack, so
                    // it is not written as a sample.
                    bufferInfo.size = 0;
                }
                // Position and limit select this sample's bytes inside the output buffer. Output
                // that arrives before the muxer starts is dropped.
                if (bufferInfo.size > 0 && muxerStarted && data != null) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
            } else {
                // Other negative codes, such as output buffers changed, end this drain.
                break;
            }
        }
    }

    private void release() {
        try {
            if (encoder != null) {
                encoder.stop();
                encoder.release();
            }
            if (muxer != null) {
                // The muxer is stopped only after it was started; an unstarted muxer is just
                // released.
                if (muxerStarted) muxer.stop();
                muxer.release();
            }
        } catch (IllegalStateException e) {
            Log.e("ccc", "video thread release failed, " + e.getLocalizedMessage());
        }
        // The fields are cleared even after a logged failure, so a later stopRecording finds
        // encoder null and drain returns at once.
        encoder = null;
        muxer = null;
        muxerStarted = false;
    }
}
