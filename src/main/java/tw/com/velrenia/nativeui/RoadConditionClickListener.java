/*
 * Shows a tapped road event on the map: the row's name and coordinates are copied into a new GIS
 * object, which is passed to Jni_BrowserFindResult and sent to the map screen as "gisobj".
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelnevan.PapagoJNI;

class RoadConditionClickListener implements AdapterView.OnItemClickListener {
    final PPGRoadCondition outer;

    RoadConditionClickListener(PPGRoadCondition condition) {
        this.outer = condition;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        JavaSGisObjects eventObj = new JavaSGisObjects();
        eventObj.wcsName = ((RoadConditionInfo) outer.events.get(position)).wcsName;

        // The strings become integer millionths: "121.5" gives 121500000.0, and the int cast below
        // drops any remaining fraction. A non-numeric string throws NumberFormatException here.
        double lon = Double.parseDouble(((RoadConditionInfo) outer.events.get(position)).longitude) * 1000000.0d;
        double lat = Double.parseDouble(((RoadConditionInfo) outer.events.get(position)).latitude) * 1000000.0d;

        eventObj.pntPnt_X = (int) lon;
        eventObj.pntPnt_Y = (int) lat;

        PapagoJNI.Jni_BrowserFindResult(eventObj);
        Intent mapIntent = new Intent();
        mapIntent.setClass(outer, MapView.class);
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mapIntent.putExtra("gisobj", eventObj);
        outer.startActivity(mapIntent);
    }
}
