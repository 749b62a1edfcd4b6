/*
 * A preference screen for map updates. It shows the installed map version and the first account of
 * the com.goyourlife.wsfms type, and it adds or removes a validation notice in the update group to
 * match a stored flag. If the map version is unavailable, onCreate finishes the activity and kills
 * the process instead of completing setup. Between onStart and onStop the activity observes the
 * update model, and update() turns each model event into posted UI work, a toast or dialog 2.
 * Dialogs 1 and 3 read the progress and alert fields when they are built or prepared, so those
 * fields must be set before showDialog.
 */
package com.ixretix.M11VietMap;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.WindowManager;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

import java.util.Observable;
import java.util.Observer;

import tw.com.velrenia.preference.TextPreference;
import tw.com.velrenia.util.DebugLog;

public class IMapPreferenceActivity extends PreferenceActivity
  implements Observer {
  /**
   * True when assertions are disabled for this class, so each "if (!assertionsDisabled) throw"
   * fires only when assertions are enabled.
   */
  static final boolean assertionsDisabled = !IMapPreferenceActivity.class.desiredAssertionStatus();

  /**
   * Set in onCreate only on the path where the map version is known. Both refreshAccountState and
   * AutoCheckClickListener read it.
   */
  AccountManager accountManager;

  String authToken;
  /**
   * Holds needValidatePref, which refreshAccountState adds to or removes from this group.
   */
  private PreferenceGroup updateGroup = null;
  private CheckBoxPreference autoCheckPref = null;
  TextPreference goLifeAccountPref = null;
  private TextPreference needValidatePref = null;
  private TextPreference currentVersionPref = null;

  /**
   * Built once in onCreateDialog case 1 and then reconfigured in onPrepareDialog each time dialog
   * 1 is shown.
   */
  ProgressDialog progressDialog = null;
  /**
   * Passed to ProgressDialog.setProgressStyle; the spinner style also makes the dialog non-cancelable in
   * onPrepareDialog.
   */
  int progressStyle = ProgressDialog.STYLE_HORIZONTAL;
  /**
   * Read into dialog 1 both at creation and before each showing, together with progressMax.
   */
  String progressMessage = null;
  int progressMax = 100;
  private AlertDialog alertDialog = null;
  /**
   * Read only when dialog 3 is first created. onPrepareDialog leaves dialog 3 untouched, so a
   * later value does not reach an already created dialog.
   */
  String alertMessage = null;

  /**
   * Mirrors the stored need-validate flag and starts as true, matching the default used when the
   * flag is read.
   */
  private boolean needValidate = true;
  /**
   * Set from the model on USER_APPROVAL_NEEDED, just before dialog 2 is shown.
   */
  Papago papago = null;

  Preference.OnPreferenceClickListener autoCheckListener = new AutoCheckClickListener(this);
  Preference.OnPreferenceClickListener goLifeListener = new GoLifeLoginClickListener(this);
  private View.OnClickListener refreshListener = new GoLifeRefreshClickListener(this);

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.imap_preferences_menu);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    DebugLog.debug("IMapPreferenceActivity", getPreferenceManager().getSharedPreferencesName());
    this.updateGroup = ((PreferenceGroup)findPreference(getResources().getString(R.string.prefCatIMapUpdateKey)));
    this.autoCheckPref = ((CheckBoxPreference)findPreference(getResources().getString(R.string.prefIMapUpdateAutoCheckKey)));
    // A click here may start account creation through accountManager, which is assigned further
    // down only when the map version is known.
    this.autoCheckPref.setOnPreferenceClickListener(this.autoCheckListener);
    this.goLifeAccountPref = ((TextPreference)findPreference(getResources().getString(R.string.prefIMapUpdateGoLifeAccountKey)));
    this.goLifeAccountPref.setOnPreferenceClickListener(this.goLifeListener);
    this.needValidatePref = ((TextPreference)findPreference(getResources().getString(R.string.prefIMapUpdateGoLifeAccountNeedValdiateKey)));

    this.currentVersionPref = ((TextPreference)findPreference(getResources().getString(R.string.prefIMapUpdateCurrVerKey)));

    // The map version is shown; null means storage is unavailable and the
    // process is killed once the toast has been shown.
    String currentVersion = Papago.getMapVersion();
    if (currentVersion == null) {
      String msg = getResources().getString(R.string.toastPrefIMapUpdateUnableToContDueToUsbStorage);
      DebugLog.error("IMapPreferenceActivity", msg);
      android.widget.Toast.makeText(getBaseContext(), R.string.toastPrefIMapUpdateUnableToContDueToUsbStorage, android.widget.Toast.LENGTH_LONG).show();

      // finish() runs first, and the kill is posted 3500 ms later on a handler for the current
      // thread.
      finish();
      new android.os.Handler().postDelayed(() -> android.os.Process.killProcess(android.os.Process.myPid()), 3500);
    }
    else
    {
      // The literal "nlnn" is replaced by the resource string for the initial data version.
      if (currentVersion.equals("nlnn")) {
        currentVersion = getResources().getString(R.string.iMapUpdateNaviMapDataVersionNumberInitial);
      }
      this.currentVersionPref.setSummary(currentVersion);

      this.accountManager = AccountManager.get(this);

      // Only the first account's name is shown; with no accounts the summary keeps its resource
      // value.
      Account[] accnts = this.accountManager.getAccountsByType("com.goyourlife.wsfms");
      if ((accnts != null) && (accnts.length > 0)) {
        this.goLifeAccountPref.setSummary(accnts[0].name);
      }

      // Paired with the removal in onDestroy; the activity is added only on this successful path.
      Papago.activityStack.add(this);
    }
  }

  protected void onStart()
  {
    DebugLog.debug("IMapPreferenceActivity", "onStart()");
    // Paired with removeUpdateObserver in onStop, so model events arrive only while the activity
    // is started.
    Papago.addUpdateObserver(this);
    super.onStart();
  }

  protected void onResume()
  {
    DebugLog.debug("IMapPreferenceActivity", "onResume()");
    // Runs only when data is ready, the app is marked backgrounded and JNI is initialised. It
    // requests GPS updates with no time or distance limit and network updates every 20000 ms or 10
    // m. It then clears the backgrounded flag so this runs once per return, restarts native
    // processing and cancels notifications.
    if ((Papago.dataDirReady == true) && 
      (Papago.isBackgrounded == true))
      if (PapagoJNI.init == true) {
        PapagoJNI.locationManager.requestLocationUpdates("gps", 0L, 0.0F, PapagoJNI.gpsListener);

        PapagoJNI.locationManager.requestLocationUpdates("network", 20000L, 10.0F, PapagoJNI.gpsListener);

        Papago.isBackgrounded = false;
        PapagoJNI.ReStartJNIProc();
        if (Papago.notificationManager != null) {
          Papago.notificationManager.cancelAll();
        }
      }
    // Runs on every resume so that an account added or removed outside this screen is reflected.
    refreshAccountState();
    super.onResume();
  }

  protected void onPause()
  {
    DebugLog.debug("IMapPreferenceActivity", "onPause()");
    super.onPause();
  }

  protected void onStop()
  {
    DebugLog.debug("IMapPreferenceActivity", "onStop()");
    Papago.removeUpdateObserver(this);
    // RESULT_OK is set on every stop.
    setResult(RESULT_OK);
    super.onStop();
  }

  public void onDestroy()
  {
    DebugLog.debug("IMapPreferenceActivity", "onDestroy()");
    super.onDestroy();
    // Runs after super.onDestroy on both the normal path and the early-finish path of onCreate.
    Papago.activityStack.remove(this);
  }

  protected void onNewIntent(Intent intent)
  {
    // Only logs; setIntent is not called, so getIntent keeps returning the launching intent.
    DebugLog.debug("IMapPreferenceActivity", "onNewIntent()");
  }

  /**
   * Managed dialogs: each id is created here once and reused. Id 1 is a progress dialog, 2 asks
   * whether to start the update, and 3 is an alert offering to continue or quit. Any other id
   * returns null, or throws when assertions are enabled.
   */
  protected Dialog onCreateDialog(int id)
  {
    Dialog dialog = null;
    switch (id) {
    case 1:
      this.progressDialog = new ProgressDialog(this);
      this.progressDialog.setIcon(R.drawable.icon_logo);
      this.progressDialog.setTitle(R.string.app_name);
      this.progressDialog.setMessage(this.progressMessage);
      this.progressDialog.setMax(this.progressMax);
      this.progressDialog.setProgress(0);
      this.progressDialog.setProgressStyle(this.progressStyle);
      this.progressDialog.setCancelable(true);
      this.progressDialog.show();
      dialog = this.progressDialog;
      break;
    case 3:
      // The message comes from alertMessage at this moment, and both buttons receive this
      // activity.
      this.alertDialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(this.alertMessage).setPositiveButton(R.string.Alter_Dialog_Btn_ContiuneTry, new ResumeClickListener(this)).setNegativeButton(R.string.alert_quit, new DismissAndFinishClickListener(this)).create();

      dialog = this.alertDialog;
      break;
    case 2:
      dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo).setTitle(R.string.app_name).setMessage(R.string.dialogIMapUpdateBeginOptionsPromptMessage).setPositiveButton(R.string.dialogIMapUpdateBeginOptionsShowMe, new StartImapUpdateClickListener(this)).setNegativeButton(R.string.dialogIMapUpdateBeginOptionsNotNow, new DismissClickListener(this)).create();

      break;
    default:
      if (!assertionsDisabled) throw new AssertionError();
      break;
    }
    return dialog;
  }

  /**
   * Runs before every showing. For dialog 1 it resets progress to 0 and reapplies message, maximum
   * and style from the fields.
   */
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    switch (id) {
    case 1:
      this.progressDialog.setMessage(this.progressMessage);
      this.progressDialog.setMax(this.progressMax);
      this.progressDialog.setProgress(0);
      this.progressDialog.setProgressStyle(this.progressStyle);
      this.progressDialog.setCancelable(true);
      // Cancelable unless the style is the spinner.
      if (this.progressStyle != ProgressDialog.STYLE_SPINNER) break;
      this.progressDialog.setCancelable(false);
      break;
    case 3:
      break;
    default:
      if (!assertionsDisabled) throw new AssertionError();
    }
  }

  /**
   * Adds an account of the given type with every other argument null, so no activity is passed.
   * The returned future goes to StartAuthIntentRunnable on a new thread, which keeps any blocking
   * getResult call off the UI thread.
   */
  final void addAccount() {
    AccountManagerFuture<Bundle> future = this.accountManager.addAccount("com.goyourlife.wsfms", null, null, null, null, null, null);

    Thread handle = new Thread(new StartAuthIntentRunnable(this, future));
    handle.start();
  }

  /**
   * With an account present, its name is shown. Without one, auto-check is unchecked and the
   * need-validate flag is stored as true. Either way the flag is then read back, defaulting to
   * true, and the notice preference is added to or removed from the update group.
   */
  private void refreshAccountState()
  {
    Account[] accnts = this.accountManager.getAccountsByType("com.goyourlife.wsfms");
    if (accnts.length > 0) {
      this.goLifeAccountPref.setSummary(accnts[0].name);
    } else {
      this.autoCheckPref.setChecked(false);

      SharedPreferences settings = getSharedPreferences("com.ixretix.M11VietMap_preferences", MODE_PRIVATE);

      SharedPreferences.Editor editor = settings.edit();
      editor.putBoolean(getResources().getString(R.string.prefIMapUpdateGoLifeAccountNeedValdiate), true);
      // commit writes synchronously, so the read below already sees true.
      editor.commit();
    }

    SharedPreferences settings = getSharedPreferences("com.ixretix.M11VietMap_preferences", MODE_PRIVATE);

    this.needValidate = settings.getBoolean(getResources().getString(R.string.prefIMapUpdateGoLifeAccountNeedValdiate), true);

    if (this.needValidate)
      this.updateGroup.addPreference(this.needValidatePref);
    else
      this.updateGroup.removePreference(this.needValidatePref);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only request code 1 with RESULT_OK is handled.
    if ((resultCode == RESULT_OK) && (requestCode == 1)) {
      // A missing extra defaults to 403, which matches neither branch. A status of 200 stores
      // false and 401 stores true; for example, 500 leaves the flag unchanged, but the screen is
      // still refreshed.
      int code = data.getIntExtra("com.goyourlife.wsfms.auth.result.httpStatusCode", 403);

      if (code == 200) {
        SharedPreferences settings = getSharedPreferences("com.ixretix.M11VietMap_preferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getResources().getString(R.string.prefIMapUpdateGoLifeAccountNeedValdiate), false);

        editor.commit();
        this.needValidate = false;
      } else if (data.getIntExtra("com.goyourlife.wsfms.auth.result.httpStatusCode", 403) == 401)
      {
        SharedPreferences settings = getSharedPreferences("com.ixretix.M11VietMap_preferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getResources().getString(R.string.prefIMapUpdateGoLifeAccountNeedValdiate), true);

        editor.commit();
        this.needValidate = true;
      }
      // Rebuilds the summary and notice from the stored flag that was just written.
      refreshAccountState();
    }
  }

  /**
   * The observable is cast to ImapUpdateModel, and the switch depends on its current event.
   * Progress and dialog changes are posted with runOnUiThread. The approval, e-mail and up-to-date
   * cases call showDialog or Toast directly on the notifying thread.
   */
  public void update(Observable observable, Object data)
  {
    ImapUpdateModel model = (ImapUpdateModel)observable;
    ImapUpdateEvent event = model.getEvent();
    switch (event) {
    case ENTER_IMAP_UPDATE_UPGRADING:
      DebugLog.debug("IMapPreferenceActivity", "update() - ENTER_IMAP_UPDATE_UPGRADING");

      runOnUiThread(new UpgradeProgressRunnable(this));
      break;
    case ENTER_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING:
      DebugLog.debug("IMapPreferenceActivity", "update() - ENTER_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING");

      runOnUiThread(new DismissProgressRunnable(this, model));
      break;
    case UPDATE_PERCENTAGE:
      DebugLog.debug("IMapPreferenceActivity", "update() - UPDATE_PERCENTAGE");
      // With assertions enabled, a percentage update outside the two listed states fails here.
      if ((!assertionsDisabled) && (model.getState() != ImapUpdateState.IMAP_UPDATE_UPGRADING_THEN_BOOTUP) && (model.getState() != ImapUpdateState.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING))
      {
        throw new AssertionError();
      }

      runOnUiThread(new ProgressUpdateRunnable(this, model));
      break;
    case EXIT_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING:
      DebugLog.debug("IMapPreferenceActivity", "update() - EXIT_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING");

      runOnUiThread(new CompletionToastRunnable(this, model));
      break;
    case PEND_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING:
      DebugLog.debug("IMapPreferenceActivity", "update() - EXIT_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING");

      runOnUiThread(new ShowConfirmDialogRunnable(this, model));
      break;
    case USER_APPROVAL_NEEDED:
      DebugLog.debug("IMapPreferenceActivity", "update() - USER_APPROVAL_NEEDED");
      // The Papago taken from the model is stored before dialog 2 is shown.
      this.papago = model.getPapago();
      showDialog(2);
      break;
    case EMAILBOX_NOT_YET_VALIDATED:
      DebugLog.debug("IMapPreferenceActivity", "update() - EMAILBOX_NOT_YET_VALIDATED");
      android.widget.Toast.makeText(this, R.string.iMapUpdateToastEmailBoxNotYetValidated, android.widget.Toast.LENGTH_LONG).show();

      break;
    case ALREADY_UP_TO_DATE:
      DebugLog.debug("IMapPreferenceActivity", "update() - ALREADY_UP_TO_DATE");
      android.widget.Toast.makeText(this, R.string.iMapUpdateToastAlreadyUpToDate, android.widget.Toast.LENGTH_LONG).show();

      break;
    case INVALID:
      DebugLog.debug("IMapPreferenceActivity", "update() - INVALID");
      break;
    default:
      // Any event not listed fails only when assertions are enabled; otherwise it is ignored.
      if (!assertionsDisabled) throw new AssertionError(); break;
    }
  }

  /**
   * When the activity handles a configuration change itself, it is not recreated, so the account
   * state is refreshed here.
   */
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    refreshAccountState();
  }
}
