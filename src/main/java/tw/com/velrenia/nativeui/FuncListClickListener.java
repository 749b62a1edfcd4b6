package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

import tw.com.velrenia.model.PlaceInfo;

class FuncListClickListener implements DialogInterface.OnClickListener {
	/**
	 * Reference to FuncList
	 */
	private final FuncList list;
	
	FuncListClickListener(final FuncList list) {
		this.list = list;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// selectedPosition must be a valid index into results, or get throws.
		list.openResult((PlaceInfo) list.results.get(list.selectedPosition));
	}
};
