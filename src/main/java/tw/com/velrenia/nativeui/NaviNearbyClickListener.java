/*
 * Fetches nearby-search results through the native bridge, then opens the result list with the
 * same nearby type as nFindType and closes the quick-find dialog.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

import com.pelnevan.PapagoJNI;

class NaviNearbyClickListener implements View.OnClickListener {
    final PPGNaviDlgQf owner;

    NaviNearbyClickListener(PPGNaviDlgQf dialog) {
        this.owner = dialog;
    }

    public void onClick(View v) {
        // The fetch is done before the list activity is started.
        PapagoJNI.GetFindNearbyResultdata(FindResultType.FX5Result_nearby);
        Intent in = new Intent();
        in.setClass(this.owner, PPGFindResultList.class);
        in.putExtra("nFindType", FindResultType.FX5Result_nearby);
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.owner.startActivity(in);
        this.owner.finish();
    }
}
