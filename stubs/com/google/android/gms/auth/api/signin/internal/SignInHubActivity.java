// Stand-in for Google Sign-In's sign-in activity (play-services-auth, not served here): picks the one test account at once.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.HashSet;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // zaa is play-services-base's factory: id, id token, email, display/given/family name, photo, expiry (s), obfuscated id, scopes.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("100000000000000000001", "google-id-token-1",
                "tester@example.com", "Test User", "Test", "User", null,
                System.currentTimeMillis() / 1000 + 3600, "100000000000000000001", new HashSet<Scope>());
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
        finish();
    }
}
