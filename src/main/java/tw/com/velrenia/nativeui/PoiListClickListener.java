/*
 * Click handler that refreshes POI data through PapagoJNI.GetMyPoidata and then opens
 * PPGMyPOIList, passing no Status extra, unlike the home and office handlers.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

import com.pelnevan.PapagoJNI;

class PoiListClickListener implements View.OnClickListener {
    
	final MainMenu menu;
	PoiListClickListener(MainMenu a) {
		menu = a;
	}
	
	@Override
	public void onClick(View v) {

		PapagoJNI.GetMyPoidata();
		Intent intent=new Intent();
		intent.setClass(menu,PPGMyPOIList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        menu.startActivity(intent); 
	}

}
