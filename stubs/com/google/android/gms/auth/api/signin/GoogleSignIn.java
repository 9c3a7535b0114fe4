// Stand-in for Google Sign-In's GoogleSignIn. There is no sign-in service here: the sign-in page's
// result intent carries the account ("id_token", "photo_url" extras); a result without one is a
// cancelled sign-in (status 12501).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id_token") == null) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        String photo = data.getStringExtra("photo_url");
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("id_token"), photo == null ? null : Uri.parse(photo)));
    }
}
