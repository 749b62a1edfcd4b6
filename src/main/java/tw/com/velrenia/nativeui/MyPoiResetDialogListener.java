/*
 * Confirm handler that clears the home flag (mode 0) or the office flag (mode 1) from every stored
 * My POI, then tells the edit screen which one was reset and finishes it.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

import com.pelnevan.PapagoJNI;

class MyPoiResetDialogListener implements DialogInterface.OnClickListener {
    /**
     * Any mode other than 0 or 1 changes no entry but is still passed to setHomeOrOffice.
     */
    private final int mode;
    final PPGMyPOIEdit owner;

    MyPoiResetDialogListener(PPGMyPOIEdit dialog, int mode) {
        this.owner = dialog;
        this.mode = mode;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        for (int i = 0; i < PapagoJNI.MyPOIDataItems.size(); i++) {
            JavaSMyPOIInfo poiInfo = (JavaSMyPOIInfo) PapagoJNI.MyPOIDataItems.get(i);
            if (this.mode == 0) {
                if (poiInfo.nIsHome == 1) {
                    poiInfo.nIsHome = 0;
                    // A cleared entry also falls back to layer 0, and is then updated in the
                    // native store by its record index and saved.
                    poiInfo.nLayerIndex = 0;
                    PapagoJNI.Jni_UpdateMyPOI(poiInfo.nRecIndex, poiInfo);
                    PapagoJNI.Jni_SaveMyPOI(poiInfo);
                }
            } else if (this.mode == 1 && poiInfo.nIsOffice == 1) {
                poiInfo.nIsOffice = 0;
                poiInfo.nLayerIndex = 0;
                PapagoJNI.Jni_UpdateMyPOI(poiInfo.nRecIndex, poiInfo);
                PapagoJNI.Jni_SaveMyPOI(poiInfo);
            }
        }
        owner.setHomeOrOffice(this.mode);
        owner.finishWithResult();
    }
}
