/*
 * Opens the POI search page from the target menu with nType 1, InputType 1 and an empty keyword;
 * the single-top flag keeps a page already on top from being stacked again.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

class FindPoiClickListener implements View.OnClickListener {
    final TargetMenu outer;

    FindPoiClickListener(TargetMenu menu) {
        this.outer = menu;
    }

    @Override
    public void onClick(View v) {
        Intent findIntent = new Intent();
        findIntent.setClass(outer, PPGFindPage2_SEA_VN_POI.class);
        findIntent.putExtra("nType", 1);
        findIntent.putExtra("InputType", 1);
        findIntent.putExtra("InputKW", "");
        findIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        outer.startActivity(findIntent);
    }
}
