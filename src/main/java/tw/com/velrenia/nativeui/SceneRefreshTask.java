/*
 * Runnable on PPGQPScene_EN's _popHandler. It calls UpdateList and then removes the queued posts
 * of refreshTask, so several quick posts lead to one update.
 */
package tw.com.velrenia.nativeui;

/**
 * Refreshes the scene results, then drops any refreshTask still pending.
 */
class SceneRefreshTask implements Runnable {
    final PPGQPScene_EN outer;

    SceneRefreshTask(PPGQPScene_EN scene) {
        this.outer = scene;
    }

    @Override
    public void run() {
        outer.UpdateList();
        outer._popHandler.removeCallbacks(outer.refreshTask);
    }
}
