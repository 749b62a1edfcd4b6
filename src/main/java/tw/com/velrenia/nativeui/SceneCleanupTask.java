package tw.com.velrenia.nativeui;

/**
 * Refreshes the scene results, then drops any hideTask still pending.
 */
class SceneCleanupTask implements Runnable {
    final PPGQPScene_EN outer;

    SceneCleanupTask(PPGQPScene_EN scene) {
        this.outer = scene;
    }

    @Override
    public void run() {
        outer.refreshResults();
        outer.handler.removeCallbacks(outer.hideTask);
    }
}
