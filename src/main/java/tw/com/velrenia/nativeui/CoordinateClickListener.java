/*
 * Opens the coordinate entry screen from the target menu on a tap; the single-top flag reuses that
 * screen when it is already on top.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

class CoordinateClickListener implements View.OnClickListener {
    final TargetMenu outer;

    CoordinateClickListener(TargetMenu menu) {
        this.outer = menu;
    }

    @Override
    public void onClick(View v) {
        Intent coordIntent = new Intent();
        coordIntent.setClass(outer, PPGCoordidateTab.class);
        coordIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        outer.startActivity(coordIntent);
    }
}
