/*
 * Callback reporting whether a token fetch succeeded, along with the token string.
 */
package com.selraren.oni.listener;

public interface GetFCMListener {
    void onComplete(boolean success, String token);
}
