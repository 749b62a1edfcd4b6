/*
 * Runnable that invalidates the vertical scroll text view, making it redraw on a later drawing
 * pass.
 */
package tw.com.velrenia.nativeui;

class ViewInvalidateTask implements Runnable {
    final VerticalScrollTextView outer;

    ViewInvalidateTask(VerticalScrollTextView view) {
        this.outer = view;
    }

    @Override
    public void run() {
        outer.invalidate();
    }
}
