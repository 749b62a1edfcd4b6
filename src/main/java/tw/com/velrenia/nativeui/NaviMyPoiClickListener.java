/*
 * Loads the My POI data through the native bridge, opens the My POI list from the quick-find
 * dialog, then closes the dialog.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

import com.pelnevan.PapagoJNI;

class NaviMyPoiClickListener implements View.OnClickListener {
    final PPGNaviDlgQf owner;

    NaviMyPoiClickListener(PPGNaviDlgQf dialog) {
        this.owner = dialog;
    }

    public void onClick(View v) {
        PapagoJNI.GetMyPoidata();
        Intent in = new Intent();
        in.setClass(this.owner, PPGMyPOIList.class);
        // setFlags replaces all flags on this fresh intent, which has none yet, so it acts like
        // addFlags here.
        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.owner.startActivity(in);
        this.owner.finish();
    }
}
