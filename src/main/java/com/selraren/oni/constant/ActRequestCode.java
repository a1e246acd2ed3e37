/*
 * Shared integer request codes; all five values differ, so each code handed back maps to exactly
 * one request.
 */
package com.selraren.oni.constant;

public interface ActRequestCode {
    int RC_SIGN_IN = 9001;
    int ACTION_APPLICATION_DETAILS_SETTINGS_LOCATION_PERMISSION = 10028;
    int ACTION_REQUEST_CHECK_SETTINGS_LOCATION = 10029;
    int RC_TIEUPACT = 10030;
    int REQUEST_ENABLE_GPS = 10023;
}
