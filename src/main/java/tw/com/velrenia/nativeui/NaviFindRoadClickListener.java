/*
 * Opens the road search page with nType 0 from the quick-find navigation dialog; SINGLE_TOP reuses
 * an instance already at the top of the task rather than starting another.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

class NaviFindRoadClickListener implements View.OnClickListener {
    final PPGNaviDlgQf owner;

    NaviFindRoadClickListener(PPGNaviDlgQf dialog) {
        this.owner = dialog;
    }

    public void onClick(View v) {
        Intent in = new Intent();
        in.setClass(this.owner, PPGFindPage2_SEA_VN_Road.class);
        in.putExtra("nType", 0);
        // Unlike the POI search, this dialog stays open afterwards.
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.owner.startActivity(in);
    }
}
