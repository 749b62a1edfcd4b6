/*
 * Dialog button that opens the selected place with its address shown as the name. It swaps the
 * fields on the shared PlaceInfo only for the openResult call, then restores them.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

import tw.com.velrenia.model.PlaceInfo;

class FuncListSwapListener implements DialogInterface.OnClickListener {
	final FuncList list;
	
	FuncListSwapListener(FuncList list){
		this.list = list;
	}
	
	@Override
	public void onClick(DialogInterface dialog,int whichButton) {
	    // Both fields are saved first because the object in list.results is changed in place.
	    String tmpName = ((PlaceInfo)list.results.get(list.selectedPosition)).name;
	    String tmpAddress = ((PlaceInfo)list.results.get(list.selectedPosition)).address;
	    
	    ((PlaceInfo)list.results.get(list.selectedPosition)).name = ((PlaceInfo)list.results.get(list.selectedPosition)).address; 
	    ((PlaceInfo)list.results.get(list.selectedPosition)).address = null;
	    
	    // Here openResult sees name set to the old address and address set to null.
	    list.openResult((PlaceInfo)list.results.get(list.selectedPosition));
	    
	    ((PlaceInfo)list.results.get(list.selectedPosition)).name = tmpName; 
	    ((PlaceInfo)list.results.get(list.selectedPosition)).address = tmpAddress;
	}
}
