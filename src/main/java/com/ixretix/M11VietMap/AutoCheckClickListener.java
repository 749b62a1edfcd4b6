/*
 * Handles clicks on the auto-check preference. If no account of the com.goyourlife.wsfms type
 * exists, it starts account creation through the activity and returns true; otherwise it returns
 * false.
 */
package com.ixretix.M11VietMap;

import android.accounts.Account;
import android.preference.Preference;

import tw.com.velrenia.util.DebugLog;

class AutoCheckClickListener
  implements Preference.OnPreferenceClickListener
{
  final IMapPreferenceActivity activity;

  AutoCheckClickListener(IMapPreferenceActivity imapPrefActivity)
  {
    this.activity = imapPrefActivity; }

  public boolean onPreferenceClick(Preference preference) {
    DebugLog.debug("IMapPreferenceActivity", "_prefIMapUpdateAutoCheckOnClickListener");

    Account[] accnts = this.activity.accountManager.getAccountsByType("com.goyourlife.wsfms");
    if (accnts.length <= 0) {
      this.activity.addAccount();
      return true;
    }
    return false;
  }
}
