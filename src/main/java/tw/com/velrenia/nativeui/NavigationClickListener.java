/*
 * Click handler that starts native navigation and brings NaviScene forward; unlike the home and
 * office handlers it does not finish the menu.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

import com.pelnevan.PapagoJNI;

class NavigationClickListener implements View.OnClickListener {
    
	final MainMenu menu;
	NavigationClickListener(MainMenu a) {
		menu = a;
	}
	
	@Override
	public void onClick(View v) {
		PapagoJNI.Jni_StartNavigation();
	    Intent intent=new Intent();
	    intent.setClass(menu,NaviScene.class);
	    // setFlags drops any earlier flags and sets CLEAR_TOP before SINGLE_TOP is added.
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    menu.startActivity(intent); 
	        
	}

}
