/*
 * Runnable for PPGQPScene that refreshes the candidate list and then clears the scene's
 * messageHandler of further posts of refreshRunnable.
 */
package tw.com.velrenia.nativeui;

class QPSceneRefreshRunnable implements Runnable {
    final PPGQPScene owner;

    QPSceneRefreshRunnable(PPGQPScene dialog) {
        this.owner = dialog;
    }

    public void run() {
        // The refresh comes before the removal, so this run is never cancelled, only the copies
        // still waiting.
        owner.refreshCandidates();
        // Copies still queued are dropped, so repeated posts collapse into one run.
        owner.messageHandler.removeCallbacks(owner.refreshRunnable);
    }
}
