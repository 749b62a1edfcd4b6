/*
 * Shows a short toast and fetches the screen object from native code. It then starts map
 * navigation and closes the pan window.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class StartNaviClickListener implements View.OnClickListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	StartNaviClickListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void onClick(View v) {
		Toast.makeText(naviScene.getApplicationContext()
				, naviScene.getResources().getString(R.string.ids_native_naviscene_msg1)
				, Toast.LENGTH_SHORT).show();
		PapagoJNI.Jni_GetScreenObject();
		PapagoJNI.Jni_NaviMapNavi();
		// panWindow must be non-null here; nulling it afterwards records that the window is
		// closed.
		naviScene.panWindow.dismiss();
		naviScene.panWindow = null;
	}
};
