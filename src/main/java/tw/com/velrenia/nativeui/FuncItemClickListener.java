/*
 * Handles a tap on one row of the function list, fetching that row's PlaceInfo from the owning
 * list's results by the position fixed when the listener was built.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

import tw.com.velrenia.model.PlaceInfo;

class FuncItemClickListener implements View.OnClickListener {
    private int position;
    final FuncListAdapter owner;

    FuncItemClickListener(FuncListAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        PlaceInfo place = (PlaceInfo) this.owner.list.results.get(this.position);
        // An entry missing its name or address is opened straight away; only a complete entry is
        // stored as selected and shows dialog 101.
        if (place.name == null || place.address == null) {
            this.owner.list.openResult((PlaceInfo) this.owner.list.results.get(this.position));
            return;
        }
        this.owner.list.selectedPosition = this.position;
        this.owner.list.showDialog(101);
    }
}
