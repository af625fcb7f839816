// Stand-in for the phone's camera (a device): frames are images a run or a test hands in (ARGB pixels or
// a Bitmap). The screen that scans opens the camera with a callback and gets each frame on the main
// thread; frames handed in while no screen has the camera open wait and are delivered on open.
package com.galnelor.standin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;

public class CameraStandIn {

    /** One frame: width x height ARGB pixels, row by row. */
    public static class Frame {
        public final int width;
        public final int height;
        public final int[] argb;

        public Frame(int width, int height, int[] argb) {
            this.width = width;
            this.height = height;
            this.argb = argb;
        }
    }

    public interface Callback {
        void onFrame(Frame frame);
    }

    private static final Deque<Frame> waiting = new ArrayDeque<Frame>();
    private static Callback callback;

    /** Opens the camera: waiting frames, then each new one, go to callback on the main thread. */
    public static synchronized void open(Callback cb) {
        callback = cb;
        deliver();
    }

    /** Closes the camera if cb has it open; later frames wait again. */
    public static synchronized void close(Callback cb) {
        if (callback == cb) {
            callback = null;
        }
    }

    public static synchronized boolean isOpen() {
        return callback != null;
    }

    /** Hands in a frame of ARGB pixels. */
    public static synchronized void offer(int width, int height, int[] argb) {
        waiting.add(new Frame(width, height, argb));
        deliver();
    }

    /** Hands in a frame from a bitmap. */
    public static void offer(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        offer(w, h, px);
    }

    /** Drops waiting frames and closes the camera. */
    public static synchronized void reset() {
        waiting.clear();
        callback = null;
    }

    private static void deliver() {
        while (callback != null && !waiting.isEmpty()) {
            final Frame f = waiting.poll();
            final Callback cb = callback;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    synchronized (CameraStandIn.class) {
                        if (callback != cb) {
                            return;
                        }
                    }
                    cb.onFrame(f);
                }
            });
        }
    }
}
