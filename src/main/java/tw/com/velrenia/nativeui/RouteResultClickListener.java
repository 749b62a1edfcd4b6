/*
 * Opens the map at a tapped route result row: the object at that position in the shared
 * FindResultItems list goes to Jni_BrowserFindResult and then to the map screen as the "gisobj"
 * extra, with single-top reuse.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelnevan.PapagoJNI;

class RouteResultClickListener implements AdapterView.OnItemClickListener {
    final PPGRouteResultList outer;

    RouteResultClickListener(PPGRouteResultList list) {
        this.outer = list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Uses the row position directly as the index, so the rows must appear in the same order
        // as FindResultItems.
        JavaSGisObjects selected = (JavaSGisObjects) PapagoJNI.FindResultItems.get(position);
        PapagoJNI.Jni_BrowserFindResult(selected);
        Intent mapIntent = new Intent();
        mapIntent.setClass(outer, MapView.class);
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mapIntent.putExtra("gisobj", selected);
        outer.startActivity(mapIntent);
    }
}
