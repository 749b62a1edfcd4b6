/*
 * Handles a pick in the file list dialog: the chosen index picks a name from the menu's gpsFiles,
 * which joined to sdcardDir becomes the recorder's input path; then playback is switched on and
 * dialog 103 is removed.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.imap.EngineeringModeDialog;

class FileChooseDialogListener implements DialogInterface.OnClickListener {
    final TargetMenu outer;

    FileChooseDialogListener(TargetMenu menu) {
        this.outer = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String gpsFilePath = TargetMenu.sdcardDir.getPath() + "/" + TargetMenu.gpsFiles[which];
        PapagoJNI.gpsRecorder.inputPath = gpsFilePath;
        EngineeringModeDialog.setGpsPlayback(true);
        outer.removeDialog(103);
    }
}
