/*
 * Opens the POI search page from the quick-find navigation dialog with nType 1.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

class NaviFindPoiClickListener implements View.OnClickListener {
    final PPGNaviDlgQf owner;

    NaviFindPoiClickListener(PPGNaviDlgQf dialog) {
        this.owner = dialog;
    }

    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(this.owner, PPGFindPage2_SEA_VN_POI.class);
        // nType 1 picks the POI search here; the road search listener sends 0 to its own page.
        in.putExtra("nType", 1);
        // The dialog then finishes.
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.owner.startActivity(in);
        this.owner.finish();
    }
}
