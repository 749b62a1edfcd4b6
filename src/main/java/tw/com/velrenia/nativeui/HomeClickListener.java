/*
 * Click handler for the home shortcut. If the native layer reports a home entry it calls
 * Jni_GoHome, starts navigation, opens NaviScene and closes the menu; otherwise it shows a long
 * toast and opens the POI list with Status 1.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class HomeClickListener implements View.OnClickListener {
    
	final MainMenu menu;
	HomeClickListener(MainMenu a) {
		menu = a;
	}
	
	@Override
	public void onClick(View v) {
		if(PapagoJNI.Jni_IsHome()==1)
		{
			PapagoJNI.Jni_GoHome();
			PapagoJNI.Jni_StartNavigation();
	        Intent intent=new Intent();
	        intent.setClass(menu,NaviScene.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // CLEAR_TOP with SINGLE_TOP reuses an existing NaviScene and drops activities above it
            // instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        menu.startActivity(intent); 
	            
	        menu.finish();
		}
		else
		{
			Toast.makeText(menu.getBaseContext(), menu.getResources().getString(R.string.ids_native_alert_msg5),Toast.LENGTH_LONG).show();
			PapagoJNI.GetMyPoidata();
			Intent intent=new Intent();
			intent.setClass(menu,PPGMyPOIList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Status 1 here, against 2 from OfficeClickListener, tells PPGMyPOIList which shortcut
			// sent the user.
			intent.putExtra("Status",1);
	        menu.startActivity(intent); 
		}
	}
}
