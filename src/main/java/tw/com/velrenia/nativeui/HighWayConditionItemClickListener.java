/*
 * Item click listener for the highway road condition page; it keeps a reference to that page, but
 * onItemClick does nothing, so taps have no effect.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;

class HighWayConditionItemClickListener implements AdapterView.OnItemClickListener {
	final PPGHighWayRoadCondition condition;
	HighWayConditionItemClickListener(PPGHighWayRoadCondition _condition) {
		condition = _condition;
	}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) { }
}
