/*
 * Opens the road search page from the target menu with nType 0, InputType 1 and an empty keyword,
 * reusing the page through the single-top flag if it is on top.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

class FindRoadClickListener implements View.OnClickListener {
    final TargetMenu outer;

    FindRoadClickListener(TargetMenu menu) {
        this.outer = menu;
    }

    @Override
    public void onClick(View v) {
        Intent findIntent = new Intent();
        findIntent.setClass(outer, PPGFindPage2_SEA_VN_Road.class);
        findIntent.putExtra("nType", 0);
        findIntent.putExtra("InputType", 1);
        findIntent.putExtra("InputKW", "");
        findIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        outer.startActivity(findIntent);
    }
}
