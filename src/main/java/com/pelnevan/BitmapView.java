/*
 * A View that paints a native map frame and draws a camera snapshot, a demo label and a GPS
 * readout on top of it. Each onDraw asks PapagoJNI to update the map, copies PapagoJNI.bmp_buffer
 * into bitmap and draws it flipped vertically. It then posts redrawTask to run 25 ms later. Camera
 * frames come from the MjpegInputStream set by open; they are read on frameReader while the UI
 * thread draws the latest finished frame. Nothing is drawn until both bitmap and bmp_buffer exist.
 * onAttachedToWindow, onSizeChanged and resize create them.
 */
package com.pelnevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.ixretix.M11VietMap.Papago;
import tw.com.velrenia.util.DebugLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapView extends View {

    private final int labelSize = 25;
    private final int marginPx = 40;

    private int bitmapWidth = 320;
    private int bitmapHeight = 480;

    private String logTag = "NaviApp-BitmapView";
    private static int frameCount = 0;

    private String streamUrl = tw.com.velrenia.nativeui.PPGTabWeather.liveInfoUrl("http://cif.nfreeway.gov.tw/live-view/mjpg/video.cgi?camera=108");
    // Don't updating the same drawing content if !dirty
    boolean  dirty = true;

    /**
     * Null until open succeeds or after clearSource; while it is null, onDraw neither starts reads
     * nor draws currentFrame.
     */
    private MjpegInputStream source = null;

    long timestamp = 0;

    // 1 = keep fetching frames, 0 = fetch a single frame only
    private int fetchMode = 1;
    /**
     * Cleared by open when the stream fails to open, and by onDraw after one read is queued in
     * single-frame mode.
     */
    private boolean fetching = true;
    /**
     * Written by the reader thread and read in onDraw, hence volatile; it keeps the last good
     * frame when a read fails.
     */
    private volatile Bitmap currentFrame = null;
    // Frames are read on this thread, one at a time, so a draw never waits for the camera.
    private final ExecutorService frameReader = Executors.newSingleThreadExecutor();
    /**
     * True from the moment a read is queued until it finishes, so at most one read is outstanding.
     */
    private volatile boolean reading = false;
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Each camera frame is scaled to this width and frameHeight in pixels, whatever its own size.
     */
    private int frameWidth = 200;
    private int frameHeight = 200;

    private Handler handler = null;

    int pendingCount = 0;
    long createdAt = System.currentTimeMillis();
    private FrameRateCounter frameRate = new FrameRateCounter(this, 16);


    private final Paint paint = new Paint();

    public Bitmap bitmap = null;
    Matrix matrix = null;

    final float density = Papago.getAppContext().getResources ().getDisplayMetrics ().density;

    private boolean paused = false;
    private Runnable redrawTask = new InvalidateRunnable(this);
    private boolean drawing = false;

    public BitmapView(Context context) {
        super(context);

        matrix = new Matrix();
        // Flips rows so y maps to heightPixels - y; with 800 pixels, row 0 lands at 800 and row
        // 800 at 0.
        matrix.setScale(1, -1);
        matrix.postTranslate(0, Papago.displayMetrics.heightPixels);
        paint.setDither(true);
    }

    /**
     * Stores the target size, rebuilds the flip for the new height, and replaces bitmap only when
     * its size differs, recycling the old one first.
     */
    public void resize(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;

        if (matrix != null) {
            matrix.setScale(1, -1);
            matrix.postTranslate(0, height);
        }

        if (bitmap != null) {
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }
        }

        if (bitmap == null) {
            // createBitmap is static, so calling it through the null field does not dereference
            // it.
            bitmap = bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public boolean open(String url) {
        source = null;

        if (url != null)
            streamUrl = url;

        source = MjpegInputStream.openStream(streamUrl);

        if (source != null) {
            fetching = true;
            return true;
        } else {
            fetching = false;
            return false;
        }
    }

    public void clearSource() {
        source = null;
    }

    public void setFetchMode(int fetchMode) {

        // Any value other than 1 is stored as 0, the single-frame mode.
        if (fetchMode != 1) {
            this.fetchMode = 0;
        } else {
            this.fetchMode = 1;
        }
    }

    public void setHandler(android.os.Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        frameCount = 0;
        if (matrix == null) {
            matrix = new Matrix();
            matrix.setScale(1, -1);
            matrix.postTranslate(0, Papago.displayMetrics.heightPixels);

            paint.setDither(true);

            paint.setColor(Color.RED);
            paint.setTextSize(labelSize);
        }

        // The shared native buffer is allocated on the first attach that finds it null; later
        // attaches reuse it.
        if (PapagoJNI.bmp_buffer == null) {
            System.gc();
            PapagoJNI.GetDisplayPixels(PapagoJNI.mActivity);

            int bufferLength = 0;
            try {

                // 4 bytes per ARGB pixel, plus 10% headroom
                bufferLength = (int)(Papago.displayMetrics.widthPixels * Papago.displayMetrics.heightPixels * 4 * 1.1);
                // For example, 480 by 800 pixels gives 480*800*4*1.1 = 1,689,600 bytes.
                PapagoJNI.bmp_buffer = ByteBuffer.allocateDirect(bufferLength);

            } catch (IllegalArgumentException e) {
                // If the allocation is refused, bmp_buffer stays null, so onDraw paints nothing,
                // and the handler, when set, receives message 5.
                String message = "bmp_buffer=null" + "Exception=" + e;
                DebugLog.debug(logTag, "system.gc(), " + message);
                System.gc();
                if (handler != null) {
                    handler.sendEmptyMessage(5);
                }
            }
        }

        if (bitmap == null) {
            bitmap = bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }

        // Invalidates only while dirty is set, for example after onDetachedFromWindow called
        // markDirty.
        invalidateIfDirty();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Same replacement rule as resize, but with the size the layout assigned.
        if (bitmap != null) {
            if (bitmap.getWidth() != w || bitmap.getHeight() != h) {
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }
        }

        bitmapWidth = w;
        bitmapHeight = h;

        if (bitmap == null) {
            bitmap = bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        frameCount = 0;

        if (matrix != null) {
            // With matrix dropped, the next onAttachedToWindow rebuilds it and sets the red label
            // paint.
            matrix = null;
        }

        markDirty();
        System.gc();
    }

    @Override public void onDraw(Canvas canvas) {
        // This re-entry guard only takes effect when assertions are enabled.
        assert !drawing;
        drawing = true;

        if (bitmap != null && PapagoJNI.bmp_buffer != null) {

            PapagoJNI.updateMap();

            frameCount = 0;
            bitmap.copyPixelsFromBuffer(PapagoJNI.bmp_buffer);
            // Rewinds the buffer because copyPixelsFromBuffer advances its position, and the next
            // copy must start at the first pixel.
            PapagoJNI.bmp_buffer.position(0);
            // The native map buffer is bottom-up, so flip it vertically
            matrix.setScale(1, -1);
            matrix.postTranslate(0, bitmapHeight);
            canvas.drawBitmap(bitmap, matrix, paint);

            if (source != null) {
                // A read is queued only when none is pending, so onDraw never waits on the stream;
                // it draws whichever frame finished last.
                if (fetching && !reading) {
                    reading = true;
                    // Captured in a final local so the task reads this stream even if open or
                    // clearSource replaces source meanwhile.
                    final MjpegInputStream stream = source;
                    frameReader.execute(new Runnable() {
                        public void run() {
                            try {
                                currentFrame = stream.readFrame();
                            } catch (IOException e) {
                            }
                            // Cleared after an IOException too, so the next draw can retry while
                            // the previous frame stays on screen.
                            reading = false;
                        }
                    });

                    // In single-frame mode no further reads start until open sets fetching again.
                    if (fetchMode == 0) {
                        fetching = false;
                    }
                }

                if (currentFrame != null) {
                    float cfH = (float) currentFrame.getHeight();
                    float cfW = (float) currentFrame.getWidth();
                    // Each axis is scaled on its own to fill frameWidth by frameHeight; a 320x240
                    // frame into 200x200 gives sx 0.625 and sy about 0.833, and the frame is then
                    // moved to offsetX, offsetY.
                    float sy = (float) frameHeight / cfH;
                    float sx = (float) frameWidth / cfW;

                    // This replaces the map flip in the shared matrix, which is why each onDraw
                    // sets the flip again before drawing the map.
                    matrix.setScale(sx, sy);
                    matrix.postTranslate(offsetX, offsetY);

                    canvas.drawBitmap(currentFrame, matrix, paint);

                }

            }

            if (Papago.registerState == 1) {
                paint.setColor(Color.RED);
                paint.setTextSize(64);
                canvas.drawText("DEMO", bitmapWidth/2 - 86, bitmapHeight/2 - 50, paint);
            }

            if (PapagoJNI.gpsRecorder.recording) {
                paint.setColor(Color.RED);
                paint.setTextSize(labelSize);
                // Shows o when the sample status is 2 and x otherwise, followed by the raw integer
                // latitude and longitude.
                canvas.drawText(String.format("%s,lat=%d,long=%d", PapagoJNI.gpsRecorder.sample.status == 2 ? "o" : "x", PapagoJNI.gpsRecorder.sample.latitude, PapagoJNI.gpsRecorder.sample.longitude), 0, 150, paint);
            }
        }

        // Posted on every draw, including draws that had nothing to paint.
        postDelayed(redrawTask, 25);

        drawing = false;
    }


    public void markDirty() {
        dirty = true;
    }

    // Invalidate once; further calls do nothing until markDirty() is called
    public void invalidateIfDirty() {
        if (dirty) {
            dirty = false;
            invalidate();
        }
    }
}
