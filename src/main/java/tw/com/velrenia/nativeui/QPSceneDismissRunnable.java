/*
 * Closes the scene's popup if one is showing and nulls it, so a repeat run skips it, then removes
 * any pending dismiss posts.
 */
package tw.com.velrenia.nativeui;

class QPSceneDismissRunnable implements Runnable {
    final PPGQPScene owner;

    QPSceneDismissRunnable(PPGQPScene dialog) {
        this.owner = dialog;
    }

    public void run() {
        if (owner.popup != null) {
            owner.popup.dismiss();
            owner.popup = null;
        }
        owner.messageHandler.removeCallbacks(owner.dismissRunnable);
    }
}
