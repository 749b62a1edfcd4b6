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
        outer.UpdateList();
        outer._popHandler.removeCallbacks(outer._popRunner);
    }
}
