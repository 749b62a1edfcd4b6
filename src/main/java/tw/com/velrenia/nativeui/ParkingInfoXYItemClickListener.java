/*
 * Same as the area list's handler, but for the list of parking lots near a point: the tapped entry
 * is built into a GIS object, passed to the native browser-find call and shown in MapView.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelnevan.PapagoJNI;

class ParkingInfoXYItemClickListener implements AdapterView.OnItemClickListener {
    final PPGParkingInfoXY owner;

    ParkingInfoXYItemClickListener(PPGParkingInfoXY dialog) {
        this.owner = dialog;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        JavaSGisObjects gisObj = new JavaSGisObjects();
        gisObj.wcsName = ((JavaSParkinginfo) owner.parkingInfos.get(position)).strParkName + "|" + ((JavaSParkinginfo) owner.parkingInfos.get(position)).strParkAddr;
        // Text such as 25.04 times one million is 25040000 after the int cast; any fraction left
        // is dropped, not rounded.
        double dPnt_X = Double.parseDouble(((JavaSParkinginfo) owner.parkingInfos.get(position)).strPntX) * 1000000.0D;
        double dPnt_Y = Double.parseDouble(((JavaSParkinginfo) owner.parkingInfos.get(position)).strPntY) * 1000000.0D;
        gisObj.pntPnt_X = ((int) dPnt_X);
        gisObj.pntPnt_Y = ((int) dPnt_Y);
        PapagoJNI.Jni_BrowserFindResult(gisObj);
        Intent intent = new Intent();
        intent.setClass(owner, MapView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("gisobj", gisObj);
        owner.startActivity(intent);
    }
}
