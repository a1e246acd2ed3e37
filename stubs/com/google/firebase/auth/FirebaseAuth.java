// Stand-in for Firebase Auth's FirebaseAuth (not served here): signs in locally, without a server, with any Google id token.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** The uid is the token's last part after '-', so one Google account always gives one user. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.idToken == null || credential.idToken.isEmpty()) {
            return Tasks.forException(new FirebaseException("The supplied auth credential has no id token."));
        }
        currentUser = new FirebaseUser(credential.idToken.substring(credential.idToken.lastIndexOf('-') + 1));
        return Tasks.forResult(new AuthResult() {
        });
    }
}
