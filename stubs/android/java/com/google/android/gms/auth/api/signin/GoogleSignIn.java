/*
 * Stand-in for Google Sign-In's entry points (play-services-auth), a sign-in service not rebuilt
 * here (see GoogleSignInClient). The signed-in account is read back from the result intent; an
 * intent without an id token fails as a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String token = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN);
        if (token == null)
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        String email = data.getStringExtra(GoogleSignInClient.EXTRA_EMAIL);
        return Tasks.forResult(new GoogleSignInAccount(3, email, token, email, email, null, null,
                Long.MAX_VALUE / 1000, email, Collections.emptyList(), null, null));
    }
}
