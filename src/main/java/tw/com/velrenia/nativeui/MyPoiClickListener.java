/*
 * On a tap, GetMyPoidata is called before the list screen starts, so that load comes first;
 * setFlags replaces every intent flag with single-top alone.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

import com.pelnevan.PapagoJNI;

class MyPoiClickListener implements View.OnClickListener {
    final TargetMenu outer;

    MyPoiClickListener(TargetMenu menu) {
        this.outer = menu;
    }

    @Override
    public void onClick(View v) {
        PapagoJNI.GetMyPoidata();
        Intent poiIntent = new Intent();
        poiIntent.setClass(outer, PPGMyPOIList.class);
        poiIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        outer.startActivity(poiIntent);
    }
}
