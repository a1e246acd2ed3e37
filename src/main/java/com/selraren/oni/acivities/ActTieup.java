/*
 * Shows the URL given in the KEY_TIEUP_URL extra in a WebView that fills the screen, with a
 * loading dialog while the page loads. URLs from the page go through
 * DeepLinkConstant.handleDeepLink, and this listener acts on only three actions: external links
 * open in a browser and finish, the campaign action returns Uri "#campaign" with RESULT_OK, and
 * backToTop finishes. Every other listener action does nothing. The error callback returns
 * ReceivedError=true, and any pause finishes the activity.
 */
package com.selraren.oni.acivities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.selraren.oni.R;
import com.selraren.oni.databinding.ActivityTieupBinding;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.DeepLinkConstant;
import com.selraren.oni.utils.MyWebViewClient;

public class ActTieup extends Activity {

  public static final String KEY_TIEUP_URL = "tieupUrl";
  private String urlString = null;
  private ProgressDialog progressDialog = null;
  private ActivityTieupBinding binding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    urlString = getIntent().getStringExtra(KEY_TIEUP_URL);
    // A missing or empty URL finishes before any layout is inflated, so binding stays null on this
    // path.
    if (TextUtils.isEmpty(urlString)) {
      finish();
      return;
    }
    binding = ActivityTieupBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    // Removed after reading, so later reads of this Intent no longer find the URL.
    getIntent().removeExtra(KEY_TIEUP_URL);

    try {
      WebView webView = new WebView(ActTieup.this);
      binding.getRoot().addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

      // The lambda sends each URL to handleDeepLink with this listener, the (view, urlStr)
      // callback dismisses the loading dialog, and the no-argument callback reports an error
      // result.
      webView.setWebViewClient(new MyWebViewClient(ActTieup.this, webView,
          url -> DeepLinkConstant.handleDeepLink(ActTieup.this, url, 0, true, new DeepLinkConstant.DeepLinkListener() {
            @Override
            public void playSituation(String itemName) {

            }

            @Override
            public void openBrowser(String url) {
              try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
              } catch (Exception e) {
                e.printStackTrace();
              }
              // Finishes even when no activity could open the URL.
              finish();
            }

            @Override
            public void openCampaign() {
              try {
                Intent intent = new Intent();
                intent.setData(Uri.parse("#campaign"));
                setResult(RESULT_OK, intent);
                finish();
              } catch (Throwable e) {
                e.printStackTrace();
              }
            }

            @Override
            public void openContact() {

            }

            @Override
            public void openEvent() {

            }

            @Override
            public void openFAQ() {

            }

            @Override
            public void openGallery() {

            }

            @Override
            public void openModeTab(int mode, int tabMenu) {

            }

            @Override
            public void openPhoneBook() {

            }

            @Override
            public void openSetting() {

            }

            @Override
            public void openTabMenu(int tabMenu) {

            }

            @Override
            public void openWebView(String url) {

            }

            @Override
            public void onRestore() {

            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void backToTop() {
              finish();
            }
          }), null, (view, urlStr) -> {
              try {
                if (progressDialog != null) {
                  progressDialog.dismiss();
                  progressDialog = null;
                }
              } catch (Exception e) {
              }
          }, () -> {
              try {
                // Skips the error result when the activity is already finishing, so a result set
                // by another path is not replaced.
                if(isFinishing()) return;

                Intent intent = new Intent();
                intent.putExtra("ReceivedError", true);
                setResult(RESULT_OK, intent);

                finish();
              } catch (Throwable e) {
              }
          }, null, null));
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
      AppUtils.setupWebView(webView);

      if (urlString != null) {
        webView.loadUrl(urlString);
        // The dialog is dismissed by the page callback above or in onDestroy, whichever comes
        // first.
        showProgressDialog();
      }
    } catch (Throwable e) {
      e.printStackTrace();
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  protected void onPause() {
    super.onPause();
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Any pause closes the page, including one caused by opening a link in an external browser.
    finish();
  }

  @Override
  protected void onDestroy() {
    // Dismissing here keeps a showing dialog from outliving its activity window.
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
    super.onDestroy();
  }

  private void showProgressDialog() {
    progressDialog = new ProgressDialog(this);
    // Not cancelable, so the user cannot close it by tapping outside or pressing back while the
    // page loads.
    progressDialog.setCancelable(false);
    progressDialog.setIndeterminate(true);
    progressDialog.setMessage(getString(R.string.msg_loading_interstitial));
    progressDialog.show();
  }
}
