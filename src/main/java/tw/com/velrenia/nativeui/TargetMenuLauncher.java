/*
 * Opens TargetMenu from the main menu when the attached view is clicked.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

class TargetMenuLauncher implements View.OnClickListener {
	final MainMenu menu;
	
	TargetMenuLauncher(MainMenu menu){
		this.menu = menu;
	}

	public void onClick(View v) {                
        Intent intent = new Intent();
        intent.setClass(menu,TargetMenu.class);
        // setFlags replaces any earlier flags; SINGLE_TOP reuses TargetMenu when it is already on
        // top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        menu.startActivity( intent );	        
	}  
}
