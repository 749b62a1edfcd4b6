package com.pelnevan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView whose rendering runs on a MjpegRenderThread. Streaming starts as soon as a source is
 * set.
 */
public class MjpegView extends SurfaceView implements SurfaceHolder.Callback {
    private MjpegRenderThread renderThread;
    MjpegInputStream source = null;
    Paint overlayPaint;
    int overlayTextColor;
    int overlayBackgroundColor;
    int overlayPosition;
    int viewWidth;
    int viewHeight;
    int displayMode;
    boolean overlayEnabled = false;
    volatile boolean running = false;
    volatile boolean surfaceReady = false;

    public MjpegView(Context context) {
        super(context);
        this.initialize(context);
    }

    public MjpegView(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.initialize(context);
    }

    private void initialize(Context context) {
        SurfaceHolder holder = this.getHolder();
        holder.addCallback(this);
        this.renderThread = new MjpegRenderThread(this, holder, context);
        this.setFocusable(true);
        this.overlayPaint = new Paint();
        this.overlayPaint.setTextAlign(Paint.Align.LEFT);
        this.overlayPaint.setTextSize(12.0f);
        this.overlayPaint.setTypeface(Typeface.DEFAULT);
        this.overlayTextColor = Color.WHITE;
        this.overlayBackgroundColor = Color.BLACK;
        this.overlayPosition = 6;
        this.displayMode = 1;
        // A view has no size before layout, so these start at 0. The real size reaches the render
        // thread through surfaceChanged.
        this.viewWidth = this.getWidth();
        this.viewHeight = this.getHeight();
    }

    /**
     * Does nothing without a source. A Thread can be started only once, so a render thread that
     * was started before is replaced by a new one.
     */
    public void startStreaming() {
        if (this.source != null) {
            this.running = true;
            if (this.renderThread.getState() != Thread.State.NEW) {
                this.renderThread = new MjpegRenderThread(this, this.getHolder(), this.getContext());
            }
            this.renderThread.start();
        }
    }

    public void stopStreaming() {
        // Clears running, closes the source (which also ends a read in progress) and waits for
        // the render thread to exit. Interrupts are swallowed and the join retried, so this blocks
        // until the thread ends.
        boolean retry = true;
        this.running = false;
        if (this.source != null) {
            this.source.close();
        }
        while(retry) {
            try {
                this.renderThread.join();
                retry = false;
            } catch(InterruptedException e) {
                // More retries
            }
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.renderThread.setSize(width, height);
    }

    /**
     * Rendering is stopped before the surface is gone, blocking the calling thread until the
     * render thread finishes.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceReady = false;
        this.stopStreaming();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceReady = true;
    }

    public void setOverlayEnabled(boolean enabled) {
        this.overlayEnabled = enabled;
    }

    /**
     * Setting a source ends the stream of the last one and starts streaming immediately.
     */
    public void setSource(MjpegInputStream source) {
        this.stopStreaming();
        this.source = source;
        this.startStreaming();
    }

    public void setOverlayPaint(Paint paint) {
        this.overlayPaint = paint;
    }

    public void setOverlayTextColor(int color) {
        this.overlayTextColor = color;
    }

    public void setOverlayBackgroundColor(int color) {
        this.overlayBackgroundColor = color;
    }

    public void setOverlayPosition(int position) {
        this.overlayPosition = position;
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }
}
