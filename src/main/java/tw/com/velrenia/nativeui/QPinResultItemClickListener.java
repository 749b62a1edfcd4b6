package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelnevan.PapagoJNI;

class QPinResultItemClickListener implements AdapterView.OnItemClickListener {
    final PPGQPScene owner;

    QPinResultItemClickListener(PPGQPScene dialog) {
        this.owner = dialog;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        javaQPinResultData selectObj = (javaQPinResultData) PapagoJNI.QPinResult.get(position);
        boolean bIsCity = false;
        // Cleared so that entries from an earlier lookup are gone before Jni_GetCityList runs; the
        // towns too, so the first city's towns are its own.
        PapagoJNI.CityItems.clear();
        PapagoJNI.TownItems.clear();
        PapagoJNI.Jni_GetCityList();
        for (int i = 0; i < PapagoJNI.CityItems.size(); i++) {
            javaSCityInfo cityObj = (javaSCityInfo) PapagoJNI.CityItems.get(i);
            // A city match takes that city's own index and townCode -1, then stops the whole scan.
            if (selectObj.strResult.equalsIgnoreCase(cityObj.strCityName)) {
                bIsCity = true;
                owner.cityCode = cityObj.index;
                owner.townCode = -1;
                break;
            }
            // Loads the towns of city position i + 1 (1-based like the spinners); a town match records the city index.
            PapagoJNI.Jni_GetTownList(i + 1);
            for (int j = 0; j < PapagoJNI.TownItems.size(); j++) {
                javaSTownInfo townObj = (javaSTownInfo) PapagoJNI.TownItems.get(j);
                if (selectObj.strResult.equalsIgnoreCase(townObj.strTownName)) {
                    bIsCity = true;
                    owner.cityCode = cityObj.index;
                    owner.townCode = townObj.nIdx;
                    // This break leaves only the town loop; the check after the clear below ends the
                    // city scan too, so a later match cannot overwrite both codes.
                    break;
                }
            }
            // Emptied after each city so the next city's towns start from an empty list.
            PapagoJNI.TownItems.clear();
            if (bIsCity) break;
        }
        // A city or town name narrows the search; anything else opens the find page
        if (bIsCity) {
            owner.inputText = "";
            owner.keyboard.resultText.setText("");
            owner.clearResults();
            PapagoJNI.Jni_QPinReset();
            PapagoJNI.Jni_QpinOpenTable(owner.pageType);
            owner.refreshCandidates();
            return;
        }
        // With no match, the find page gets whatever cityCode and townCode held before this scan.
        Intent in = new Intent();
        in.setClass(owner, PPGFindPage2.class);
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        in.putExtra("nType", owner.pageType);
        in.putExtra("qpinobj", selectObj);
        in.putExtra("nCity", owner.cityCode);
        in.putExtra("nTown", owner.townCode);
        owner.startActivity(in);
    }
}
