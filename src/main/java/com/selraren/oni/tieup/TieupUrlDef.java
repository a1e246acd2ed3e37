/*
 * URL constants for tie-up pages; TieupActivity strips SURFFIX_TIEUP_JUMP from links it opens
 * externally.
 */
package com.selraren.oni.tieup;

public class TieupUrlDef {
    public static final String URL_TIEUP_DISSMISS = "http://www.tieup-site.example/#app_top";
    public static final String SURFFIX_TIEUP_JUMP = "/#Browser";
    public static final String SURFIX_TIEUP_WEBVIEW = "/#WebView";
    public static final String SURFFIX_TIEUP_DISMISS = "/#app_top";
}
