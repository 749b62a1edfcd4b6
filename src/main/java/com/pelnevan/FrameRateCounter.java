package com.pelnevan;

class FrameRateCounter {
    public FrameRateCounter(BitmapView p, int parseFPS) {
        super();
      this.view=p;
      this.fps = parseFPS;
      reset();
    }
    final BitmapView view;
    private double frameInterval;
    private long startTime;
    private double accumulator;
    private int fps;
    
    public void reset() {
        frameInterval = 1./fps;
        startTime =  System.currentTimeMillis();
        accumulator = 0;
    }
    
    
}
