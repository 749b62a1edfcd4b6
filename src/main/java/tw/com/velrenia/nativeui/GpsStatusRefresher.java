package tw.com.velrenia.nativeui;

/// <summary>
/// Updates the GPS status view and reschedules itself every 100 ms
/// </summary>
class GpsStatusRefresher implements Runnable {
	final PPGGPSStatusView view;
	GpsStatusRefresher(PPGGPSStatusView _view) {
		view = _view;
	}
	public void run() {
		view.updateStatus();
		// This repeats every 100 ms until its callback is removed from the handler.
		view.handler.postDelayed(this, 100L);
	}
}
