/*
 * Click handler that opens the route result list only when PapagoJNI reports a route; otherwise it
 * shows a long toast and stays on the menu.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class RouteClickListener implements View.OnClickListener {
    
	final MainMenu menu;
	RouteClickListener(MainMenu a) {
		menu = a;
	}
	
	@Override
	public void onClick(View v) {
		if(!PapagoJNI.isRoute())
		{
			Toast.makeText(menu.getBaseContext(), menu.getResources().getString(R.string.ids_native_alert_msg3),Toast.LENGTH_LONG).show();
		}
		else
		{
			Intent intent=new Intent();
	        intent.setClass(menu,PPGRouteResultList.class);
            // SINGLE_TOP keeps a repeated tap from stacking a second list when one is already on
            // top.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        menu.startActivity(intent); 
		}
	}

}
