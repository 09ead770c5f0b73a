/*
 * Stand-in for Google Sign-In (a sign-in service, not rebuilt here). The sign-in intent is the
 * device's own account picker (AccountManager.newChooseAccountIntent, type "com.google"); its
 * result carries the chosen account in the extras AccountManager.KEY_ACCOUNT_NAME and
 * KEY_ACCOUNT_TYPE. The account's id token is its e-mail address, which the FirebaseAuth
 * stand-in accepts as a Google credential.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** A result without a chosen account (the pick was cancelled) fails with ApiException. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(email));
    }
}
