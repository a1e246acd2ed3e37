// Stand-in for Firebase Auth's AuthResult (not served here).
package com.google.firebase.auth;

public interface AuthResult {
}
