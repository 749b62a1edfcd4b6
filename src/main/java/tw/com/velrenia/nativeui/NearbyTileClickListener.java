/*
 * Click handler on the TargetMenu nearby tile. It asks native code to fill the nearby results,
 * then starts PPGFindResultList with the nFindType extra set to the nearby type.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

import com.pelnevan.PapagoJNI;

/**
 * Fetches the nearby results and then opens the result list.
 */
class NearbyTileClickListener implements View.OnClickListener {
    final TargetMenu outer;

    NearbyTileClickListener(TargetMenu menu) {
        this.outer = menu;
    }

    @Override
    public void onClick(View v) {
        // The same find type goes to the native fetch and to the list, so the list reads the data
        // that was just fetched.
        PapagoJNI.GetFindNearbyResultdata(FindResultType.FX5Result_nearby);

        Intent nearbyIntent = new Intent();
        // setClass uses the menu as the context, so the intent targets PPGFindResultList inside
        // this app.
        nearbyIntent.setClass(outer, PPGFindResultList.class);
        nearbyIntent.putExtra("nFindType", FindResultType.FX5Result_nearby);
        // With SINGLE_TOP, a list already on top of the task is reused and gets the intent through
        // onNewIntent instead of a second instance being stacked.
        nearbyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        outer.startActivity(nearbyIntent);
    }
}
