/*
 * Opens a tapped clipboard result on the map. The row position indexes the shared list
 * PapagoJNI.FindResultItems, so the rows must match that list one to one. The item goes to the
 * native browse call, and MapView is started with it as the gisobj extra.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelnevan.PapagoJNI;

class ClipboardResultItemClickListener implements AdapterView.OnItemClickListener {
	final PPGFindResultClipboard clipboard;
	ClipboardResultItemClickListener(PPGFindResultClipboard _clipboard) { clipboard = _clipboard; }

    public void onItemClick(AdapterView parent, View v, int position, long id) {
	    //call mapView browser the end point position   	
    	JavaSGisObjects item = (JavaSGisObjects) PapagoJNI.FindResultItems.get(position);
	    PapagoJNI.Jni_BrowserFindResult(item);
	    
		Intent brosWnd = new Intent();
		brosWnd.setClass(clipboard, MapView.class);
		brosWnd.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		brosWnd.putExtra("gisobj", item);
		clipboard.startActivity(brosWnd);
 	}
}
