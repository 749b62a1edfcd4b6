/*
 * Runnable on PPGQPScene_EN's _popHandler that closes the preview popup. It shares the scene's
 * _popupWindow and dismissTask fields.
 */
package tw.com.velrenia.nativeui;

/**
 * Closes the preview popup, if any, and drops any pending dismissTask.
 */
class ScenePreviewDismissTask implements Runnable {
    final PPGQPScene_EN outer;

    ScenePreviewDismissTask(PPGQPScene_EN scene) {
        this.outer = scene;
    }

    @Override
    public void run() {
        // The null check lets the task run safely when no popup is open.
        if (outer._popupWindow != null) {
            outer._popupWindow.dismiss();
            // Clearing the field makes a second run skip the dismiss.
            outer._popupWindow = null;
        }
        // Runs whether or not a popup was open, so any other queued posts of dismissTask are
        // cancelled as well.
        outer._popHandler.removeCallbacks(outer.dismissTask);
    }
}
