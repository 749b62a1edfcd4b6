/*
 * Makes a tap on any row of the My POI list open that row's context menu; the position and id
 * passed in are not used.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;

class MyPoiListItemClickListener implements AdapterView.OnItemClickListener {
    final PPGMyPOIList owner;

    MyPoiListItemClickListener(PPGMyPOIList dialog) {
        this.owner = dialog;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        view.showContextMenu();
    }
}
