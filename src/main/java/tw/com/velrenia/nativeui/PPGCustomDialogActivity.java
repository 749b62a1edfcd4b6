/*
 * An activity that only runs the base onCreate and sets no content view.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.os.Bundle;

public class PPGCustomDialogActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
