/*
 * Returns the tapped layer row to the calling activity. The position is put into the page's own
 * intent as the layer extra, set as an OK result and stored in selectedLayer. The page then
 * finishes, after setResult, so the result reaches the caller.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

class LayerSelectItemClickListener implements AdapterView.OnItemClickListener {
    final PPGFindResultLayerClass layerPage;
    LayerSelectItemClickListener(PPGFindResultLayerClass ppgfrlc) {
    	layerPage = ppgfrlc;
    }
    
 	public void onItemClick(AdapterView parent, View v, int position, long id) {
 		layerPage.getIntent().putExtra("layer", position);
 		layerPage.setResult(Activity.RESULT_OK, layerPage.getIntent());
 		layerPage.selectedLayer = position;
 		layerPage.finish();
 	}
}
