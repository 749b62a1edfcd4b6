/*
 * Opens the map at a tapped find result: the object is taken from the shared FindResultItems list,
 * passed to Jni_BrowserFindResult, then sent to the map screen as the "gisobj" extra.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelnevan.PapagoJNI;

class FindResultClickListener implements AdapterView.OnItemClickListener {
    final PPGQPScene_EN outer;

    FindResultClickListener(PPGQPScene_EN scene) {
        this.outer = scene;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row position is used directly as the list index, so the rows must appear in
        // FindResultItems order.
        JavaSGisObjects selected = (JavaSGisObjects) PapagoJNI.FindResultItems.get(position);
        PapagoJNI.Jni_BrowserFindResult(selected);
        Intent mapIntent = new Intent();
        mapIntent.setClass(outer, MapView.class);
        mapIntent.putExtra("gisobj", selected);
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        outer.startActivity(mapIntent);
    }
}
