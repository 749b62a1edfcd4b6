/*
 * Keeps a view and a target frame rate; reset derives the frame interval in seconds (25 fps gives
 * 0.04) and restarts timing from the current wall-clock time.
 */
package com.pelnevan;

class FrameRateCounter {
    public FrameRateCounter(BitmapView view, int fps) {
        super();
      this.view=view;
      this.fps = fps;
      reset();
    }
    final BitmapView view;
    private double frameInterval;
    private long startTime;
    private double accumulator;
    private int fps;
    
    public void reset() {
        // The division is done in double, so an fps of 0 gives Infinity rather than throwing.
        frameInterval = 1./fps;
        startTime =  System.currentTimeMillis();
        accumulator = 0;
    }
    
    
}
