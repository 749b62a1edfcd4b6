/*
 * Runs a phone-number search from the dialog: it reads the menu's shared phoneInput field, hands
 * the text to the phone lookup, opens the result list with the phone-POI result type, then closes
 * and removes dialog 101.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelnevan.PapagoJNI;

class PhoneFindDialogListener implements DialogInterface.OnClickListener {
    final TargetMenu outer;

    PhoneFindDialogListener(TargetMenu menu) {
        this.outer = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String phone = TargetMenu.phoneInput.getText().toString();
        PapagoJNI.GetFindByPhoneNOResultData(phone);

        Intent resultIntent = new Intent();
        resultIntent.setClass(outer, PPGFindResultList.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.putExtra("nFindType", FindResultType.FX5Result_kwpoi_phone);
        outer.startActivity(resultIntent);

        dialog.dismiss();
        outer.removeDialog(101);
    }
}
