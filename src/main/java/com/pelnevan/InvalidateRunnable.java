/*
 * Redraws the view by invalidating it, but only while its dirty flag is clear.
 */
package com.pelnevan;

class InvalidateRunnable implements Runnable {

    InvalidateRunnable(BitmapView p) {
      super();
      this.view  = p;
    }
    final BitmapView view;
    @Override
    public void run() {
        if(!view.dirty) {
            view.invalidate();
        }
    }
    
}
