/*
 * Click handler for the office shortcut. If the native layer reports an office entry it calls
 * Jni_GoOffice, starts navigation, opens NaviScene and closes the menu; otherwise it shows a long
 * toast and opens the POI list with Status 2.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class OfficeClickListener implements View.OnClickListener {
    
	final MainMenu menu;
	OfficeClickListener(MainMenu a) {
		menu = a;
	}

	@Override
	public void onClick(View v) {
		if(PapagoJNI.Jni_IsOffice()==1)
		{
			PapagoJNI.Jni_GoOffice();
			PapagoJNI.Jni_StartNavigation();
	        Intent intent=new Intent();
	        intent.setClass(menu,NaviScene.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With CLEAR_TOP, SINGLE_TOP makes an existing NaviScene be reused with activities
            // above it removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        menu.startActivity(intent); 
	        menu.finish();
		}
		else
		{
			Toast.makeText(menu.getBaseContext(), menu.getResources().getString(R.string.ids_native_alert_msg4),Toast.LENGTH_LONG).show();
			PapagoJNI.GetMyPoidata();

			Intent intent=new Intent();
			intent.setClass(menu,PPGMyPOIList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Status 2 here, against 1 from HomeClickListener, tells PPGMyPOIList which shortcut
			// sent the user.
			intent.putExtra("Status",2);
	        menu.startActivity(intent); 
		}
	}

}
