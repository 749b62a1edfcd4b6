// Stand-in for the sign-in service of the update account (the authenticator of account type
// com.goyourlife.wsfms, package com.goyourlife.services): Robolectric's AccountManager shadow with the
// accounts a test adds, whose blockingGetAuthToken signs the account in at the running MapServerStub
// (name and password) when no token is held, as the authenticator would.
package tw.com.velrenia.imap;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * Asks the running MapServerStub for a token only when none is stored, then stores it;
 * notifyAuthFailure is ignored.
 */
@Implements(AccountManager.class)
public class ShadowSignInAccountManager extends ShadowAccountManager {

    @Implementation
    @Override
    protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
        String token = peekAuthToken(account, authTokenType);
        if (token == null && MapServerStub.running != null) {
            token = MapServerStub.running.signIn(account.name, getPassword(account));
            if (token != null) setAuthToken(account, authTokenType, token);
        }
        return token;
    }
}
