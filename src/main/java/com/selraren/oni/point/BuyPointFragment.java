/*
 * Shows the point products that can be bought and walks the user through buying one. Once the host
 * activity is ready, store product details are fetched, sorted by paid amount and shown in a list.
 * The list has a balance header and a footer holding an embedded web page. Tapping a row opens a
 * dialog that asks the user to retype a random four-digit number. A correct entry starts the
 * purchase chain: the host checks ownership, then launches the store purchase or offers to resend
 * an owned one, and finally sends the purchase token to the server and shows the credited amount.
 * The progress display, the click lock and the check-dialog binding are fragment state shared by
 * these asynchronous callbacks.
 */
package com.selraren.oni.point;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.billing.BillingHelper;
import com.selraren.oni.databinding.CellBuyPointFooterBinding;
import com.selraren.oni.databinding.CellBuyPointHeaderBinding;
import com.selraren.oni.databinding.DialogTakeoverAddPointBinding;
import com.selraren.oni.databinding.DialogTakeoverCheckBinding;
import com.selraren.oni.databinding.DialogTakeoverGeneralBinding;
import com.selraren.oni.databinding.FrmBuyPointBinding;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.point.adapter.BuyPointAdapter;
import com.selraren.oni.point.data.BuyPointData;
import com.selraren.oni.point.data.CurrentPointData;
import com.selraren.oni.point.dialog.PointProgressManager;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.utils.AppUtils;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The inherited activity field is typed ActMain and is the gateway for billing and server calls.
 * Most entry points return early when it is null or finishing, because billing and network
 * callbacks can arrive after the screen is gone.
 */
public class BuyPointFragment extends BaseFragment {
    /**
     * Outcome of comparing the typed number with the generated one. checkInputNumber yields match,
     * not, or none when the fragment has no view.
     */
    public enum InputResultType {
        match,
        not,
        cancel,
        none
    }
    /**
     * Marker that createPoint strips from a converted product id to leave the numeric amount.
     */
    private static final String POINT = "point";
    private static final String TAG="TAG";
    /**
     * Rows shown in the list, in sorted order. Tapped positions are mapped back into this list
     * after subtracting the header row.
     */
    private ArrayList<BuyPointData> mDataList = null;
    /**
     * Current balance text passed in through getInstance and shown in the list header.
     */
    private String mPointString = null;
    /**
     * Guards against double taps on list rows. It is cleared on a tap and set again either when
     * the check dialog is shown or when the tapped position is not a product row.
     */
    private boolean mIsClickable = true;
    /**
     * Created in onActivityCreated, or lazily in handleShowProgress. Show and hide requests from
     * the load, purchase and server steps all go through this one instance.
     */
    private PointProgressManager mProgressManager = null;
    private FrmBuyPointBinding binding;
    /**
     * Binding of the most recently opened check dialog. The input check and the error display read
     * this field rather than the dialog passed to them, so opening a new dialog replaces what they
     * see.
     */
    private DialogTakeoverCheckBinding dlgCheckBinding;

    /**
     * Stores the balance text in the arguments, under the key that onActivityCreated reads back.
     */
    public static BuyPointFragment getInstance(final String point) {
        final BuyPointFragment f = new BuyPointFragment();
        final Bundle b = new Bundle();
        b.putString("pointString", point);
        f.setArguments(b);
        return f;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frm_buy_point;
    }

    @Override
    protected void loadControlsAndResize(View view) {
        binding = FrmBuyPointBinding.bind(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments there is no balance text, so setup is skipped entirely and billing is
        // never queried.
        if(activity == null || activity.isFinishing() || getArguments() == null) {
            return;
        }

        mProgressManager = new PointProgressManager(activity);
        // The balance must be read before initBilling, because the billing callback builds the
        // header from mPointString.
        mPointString = getArguments().getString("pointString");
        initBilling(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(activity == null || activity.isFinishing()) {
            return;
        }

        // Asks the host on every resume, including returns from the web pages pushed by the footer
        // buttons.
        activity.needShowNoticeDisableDevMode();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard and forces the progress display off, so neither stays on screen after
        // the fragment leaves the foreground.
        dismissKeyborad();
        dismissProgress();
    }

    /**
     * Builds the list once product details have arrived: a header with the balance, a footer with
     * an embedded notice page and two link buttons, and then the adapter over the sorted rows.
     */
    private void setLayout(final List<ProductDetails> skuDetailsList) {
        if(activity == null || activity.isFinishing() || this.getView() == null) {
            return;
        }

        // Progress is shown during the build and hidden at the end, but the footer page may still
        // be loading; onPageFinished then forces the progress off.
        handleShowProgress(activity, true);

        binding.layoutHeader.imageButtonBack.setOnClickListener(view -> {
            backFragment();
        });

        binding.layoutHeader.textViewTitle.setText(getString(R.string.point_buy_title));

        // Rows are built and sorted before the adapter is created, and the click handler later
        // indexes into this same list.
        mDataList = getListBuyPointData(activity, skuDetailsList);

        final CellBuyPointHeaderBinding bindingHeader = CellBuyPointHeaderBinding.inflate(activity.getLayoutInflater(), null, false);
        bindingHeader.textViewPoint.setText(mPointString);
        // The header is added before the adapter is set. It occupies list position 0, which the
        // row click handler subtracts.
        binding.listViewPointBuy.addHeaderView(bindingHeader.getRoot());

        final CellBuyPointFooterBinding bindingFooter = CellBuyPointFooterBinding.inflate(activity.getLayoutInflater(), null, false);

        bindingFooter.webViewAttention.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.logD(TAG, "onPageStarted");
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
                LogUtils.logD(TAG, "onReceivedHttpAuthRequest");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.logD(TAG, "onPageFinished");
                // Uses the forced dismissal, so the progress ends once the notice page has loaded
                // regardless of earlier show requests.
                dismissProgress();
            }
        });
        final WebSettings webSettings = bindingFooter.webViewAttention.getSettings();
        webSettings.setJavaScriptEnabled(true); //Enabled JavaScript
        bindingFooter.webViewAttention.setVerticalScrollbarOverlay(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        bindingFooter.webViewAttention.requestFocus(View.FOCUS_DOWN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        AppUtils.setupWebView(bindingFooter.webViewAttention);

        bindingFooter.webViewAttention.setBackgroundColor(Color.TRANSPARENT);
        bindingFooter.webViewAttention.loadUrl("https://support.example/support/jp/help/notice_ja.html");

        bindingFooter.buttonFundSettlement.setOnClickListener(view -> {
            if(activity == null || activity.isFinishing() || !isClickAble()) {
                return;
            }

            gotoNextFragment(getString(R.string.point_buy_fund_settlement_method_title), "https://support.example/support/jp/help/terms.html");
        });

        // When OniSetting.isJpLocale() is false, the button is widened to 300 dp converted to
        // pixels and given smaller, non-capitalized text. For example, a density of 2.0 gives a
        // width of 600 px.
        if(!OniSetting.isJpLocale()) {
            final float scale = getResources().getDisplayMetrics().density;
            final int width  = (int) (scale * 300.0f);
            bindingFooter.buttonFundSettlement.getLayoutParams().width = width;
            bindingFooter.buttonFundSettlement.setTextSize(11.5f);
            bindingFooter.buttonFundSettlement.setAllCaps(false);
        }

        bindingFooter.buttonSpecifiedCommercial.setOnClickListener(view -> {
            if(activity == null || activity.isFinishing() || !isClickAble()) {
                return;
            }

            // Titles of 20 characters or more open the page with a title size of 12f. Shorter
            // titles use the two-argument overload, which passes -1.
            if(getString(R.string.point_buy_act_on_specified_commercial_transactions_title).length() >= 20) {
                gotoNextFragment(getString(R.string.point_buy_act_on_specified_commercial_transactions_title), "https://support.example/support/jp/help/law.html", 12f);
            } else {
                gotoNextFragment(getString(R.string.point_buy_act_on_specified_commercial_transactions_title), "https://support.example/support/jp/help/law.html");
            }
        });

        if(!OniSetting.isJpLocale()) {
            final float scale = getResources().getDisplayMetrics().density;
            final int width  = (int) (scale * 300.0f);
            bindingFooter.buttonSpecifiedCommercial.getLayoutParams().width = width;
            bindingFooter.buttonSpecifiedCommercial.setTextSize(12f);
            bindingFooter.buttonSpecifiedCommercial.setAllCaps(false);
        }

        // The footer is added after the header, so it takes the last list position, after all
        // product rows.
        binding.listViewPointBuy.addFooterView(bindingFooter.getRoot());

        final BuyPointAdapter adapter = new BuyPointAdapter(activity, mDataList);
        binding.listViewPointBuy.setAdapter(adapter);

        // A zero cache color hint lets the list draw over a transparent background while
        // scrolling.
        binding.listViewPointBuy.setCacheColorHint(0);
        // With six products, positions 1 to 6 map to rows 0 to 5. Position 7 is the footer: it
        // fails the size check and only re-enables taps.
        binding.listViewPointBuy.setOnItemClickListener((parent, view, position, id) -> {
            if(!mIsClickable) {return;}
            mIsClickable = false;

            // position 0 is the header view
            final int tempPosition = position - 1;
            if(mDataList != null
                    && tempPosition >= 0
                    && mDataList.size() > tempPosition){
                showChildCheckDialog(mDataList.get(tempPosition).getId());
            } else {
                mIsClickable = true;
            }
        });

        handleShowProgress(activity, false);
    }

    /**
     * Pushes a web page fragment over the content frame. It is added to the back stack, so
     * backFragment or the back key returns here.
     */
    private void gotoNextFragment(final String title, final String data, float textSize) {
        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);

        final PointWebFragment fragment = PointWebFragment.getInstance(title, data);
        fragment.setTitleFontSize(textSize);
        fragmentTransaction.replace(R.id.contentsFrameLayout, fragment);
        fragmentTransaction.commit();
    }

    private void gotoNextFragment(final String title, final String data) {
        // Forwards -1 as the title size when none is given.
        gotoNextFragment(title, data, -1);
    }

    /**
     * Requests every product's details through the host. An empty or failed result shows an error
     * dialog whose button leaves this screen; otherwise setLayout builds the list.
     */
    private void initBilling(ActMain activity) {
        // handle progress
        handleShowProgress(activity, true);

        activity.getAllSkuDetails(new BillingHelper.QuerySkuDetailsListener() {
            @Override
            public void onSuccess(ProductDetails details) {
            }

            @Override
            public void onSuccess(List<ProductDetails> skuDetailsList) {

                if(skuDetailsList == null || skuDetailsList.isEmpty()) {

                    dismissProgress();
                    showErrorDialog(getString(R.string.point_takeover_dialog_error_message), getString(R.string.point_takeover_dialog_ok), true);

                    return;
                }

                // set layout
                setLayout(skuDetailsList);
            }

            @Override
            public void onFailed(BillingResult billingResult) {

                dismissProgress();
                showErrorDialog(getString(R.string.point_takeover_dialog_error_message), getString(R.string.point_takeover_dialog_ok), true);
            }
        });
    }

    /**
     * Creates the manager lazily, so calls made before onActivityCreated still work. Any exception
     * from the manager is only printed.
     */
    private void handleShowProgress(final Activity activity, final boolean isShow) {
        if(activity == null) {return;}
        try {
            if(mProgressManager == null) {
                mProgressManager = new PointProgressManager(activity);
            }
            mProgressManager.handleShowProgress(isShow);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the progress immediately through the forced call. Does nothing before a manager exists.
     */
    public void dismissProgress() {
        if(mProgressManager != null) {
            mProgressManager.forceDismissProgress();
        }
    }

    /**
     * Shows the completion dialog naming the credited amount, which is derived from the product
     * id; its only button pops back out of this screen. The message is parsed as HTML, so markup
     * in the string resource is rendered.
     */
    private void addPoint(final String productId) {
        if(activity == null || activity.isFinishing()) {return;}
        final DialogTakeoverAddPointBinding bindingAddPoint = DialogTakeoverAddPointBinding.inflate(activity.getLayoutInflater(), null, false);
        final String message = getString(R.string.exchange_point_dialog_add_point, createPoint(productId));
        bindingAddPoint.textViewAddPoint.setText(Html.fromHtml(message));

        try {
            final AlertDialog dlg = DialogUtils.createCustomAlertDlg(activity
                , bindingAddPoint.getRoot()
                , false
                , R.string.point_takeover_dialog_exchange_completion_ok, (dialogInterface, i) -> {
                    backFragment();
                });
            dlg.show();
        } catch(Exception e) {
        }
    }

    /**
     * Returns the amount embedded in a product id as text. It returns 0 when the id is null,
     * cannot be converted, or lacks the marker. For example, a converted id of point600 yields
     * 600.
     */
    private String createPoint(final String productId) {
        if(productId == null) {return "0";}
        final String convertId = PointManager.removePackageFromProductId(productId);
        if(convertId == null) {return "0";}
        if(convertId.indexOf(POINT) == -1) {return "0";}
        return convertId.replaceAll(POINT, "");
    }

    /**
     * Maps each product to a row. Paid and free amounts come from two parallel tables, indexed by
     * the product's position in the host's id list: an id at index 3 gets 600 paid and 100 free.
     * Ids not found in that list get 0 and 0. The formatted price is taken from the one-time offer
     * when present; otherwise the price is left unset.
     */
    private ArrayList<BuyPointData> getListBuyPointData(ActMain activity
        , final List<ProductDetails> skuList) {
        final int[] pointsPay= {100, 200, 300, 600, 1000, 1300};
        final int[] pointsFree= {0, 0, 0, 100, 200, 300};

        final ArrayList<BuyPointData> list = new ArrayList<>();

        final List<String> listSkuId = activity.getListSkuId();
        for (final ProductDetails skuDetail : skuList) {
            final BuyPointData data = new BuyPointData();
            data.setId(skuDetail.getProductId());

            final int index = getIndexSkuId(listSkuId, data.getId());

            data.setPayPoint(index == -1 ? 0 : pointsPay[index]);
            data.setFreePoint(index == -1 ? 0 : pointsFree[index]);
            try {
                ProductDetails.OneTimePurchaseOfferDetails offerDetails = skuDetail.getOneTimePurchaseOfferDetails();
                if (offerDetails != null) {
                    DebugHelper.log("getListBuyPointData", skuDetail.getProductId() + " - " + offerDetails.getFormattedPrice());
                    data.setPrice(offerDetails.getFormattedPrice());
                }
            } catch(Throwable t){
                t.printStackTrace();
            }
            list.add(data);
        }

        // Sorts ascending by paid amount. Rows with equal amounts, including unknown ids at 0,
        // keep their store order because Collections.sort is stable.
        Collections.sort(list, new Comparator<BuyPointData>() {
            @Override
            public int compare(final BuyPointData o1, final BuyPointData o2) {
                if(o1.getPayPoint() > o2.getPayPoint()) {
                    return 1;
                }

                if(o1.getPayPoint() < o2.getPayPoint()) {
                    return -1;
                }

                return 0;
            }
        });

        return list;
    }

    /**
     * Linear search that returns the position of skuId in the list. Returns -1 when the id is
     * absent or the list is null or empty.
     */
    private int getIndexSkuId(final List<String> listSkuId
        , final String skuId) {
        int index = 0;

        if(listSkuId == null || listSkuId.isEmpty()) {return -1;}

        for(final String id : listSkuId) {
            if(id.equals(skuId)) {return index;}
            index++;
        }
        return -1;
    }

    /**
     * Pops this screen; any exception from the fragment manager is swallowed.
     */
    public void backFragment() {
        try {
            getFragmentManager().popBackStack();
        } catch(Exception e) {
        }
    }

    /**
     * Opens the confirmation dialog for the given product id: a random four-digit number is
     * displayed and must be typed back. The dialog is shown 300 ms later together with a forced
     * soft keyboard, and mIsClickable is restored at that moment. Cancel, the negative button and
     * dismissal each hide the keyboard after the same delay.
     */
    private void showChildCheckDialog(final String id) {
        if(activity == null || activity.isFinishing()) {return;}

        // For example, 42 is displayed as 0042, and typing either 0042 or 42 parses to the same
        // value.
        final int number = genrateNumber();

        dlgCheckBinding = DialogTakeoverCheckBinding.inflate(activity.getLayoutInflater(), null, false);
        dlgCheckBinding.textViewCheckMessage.setText(R.string.point_takeover_check_message);
        dlgCheckBinding.textViewShowNumber.setText(convertShowNumber(number));

        try {
            final AlertDialog alertDialog = DialogUtils.createCustomAlertDlg(activity, dlgCheckBinding.getRoot(), true, 0, 0
                , R.string.point_takeover_check_decision, null
                , R.string.point_takeover_check_cancel, (dialogInterface, i) -> {
                    new Handler().postDelayed(() -> {
                        LogUtils.logD(TAG, "NegativeButton NegativeButton");
                        dismissKeyborad();
                    }, 300);
                }
                , dialogInterface -> {
                    LogUtils.logD(TAG, "onCancel");
                    new Handler().postDelayed(() -> {
                        LogUtils.logD(TAG, "NegativeButton NegativeButton");
                        dismissKeyborad();
                    }, 300);
                });

            // The positive button runs the check with isManualClick set to true, so a wrong entry
            // shows the error and clears the field.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                handleInputNumber(number, id, alertDialog, true);
            });

            alertDialog.setOnDismissListener(dialogInterface -> {
                LogUtils.logD(TAG, "onDismiss");
                new Handler().postDelayed(() -> {
                    dismissKeyborad();
                }, 300);
            });

            // Captured so the delayed task can check whether this fragment still has a view.
            final BuyPointFragment self = this;

            // showing
            new Handler().postDelayed(() -> {
                if(activity == null || activity.isFinishing() || self.getView() == null) {return;}
                mIsClickable = true;

                if(alertDialog != null) {
                    alertDialog.show();
                }

                try {
                    final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }, 300);

            // Every edit runs the check silently. A correct number proceeds at once without
            // pressing the button, and a wrong one shows no error.
            dlgCheckBinding.editTextInputNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        LogUtils.logD(TAG, "afterTextChanged:" + s.toString());
                        handleInputNumber(number, id, alertDialog, false);

                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch(Exception e) {
        }
    }

    /**
     * Acts on the check result. A match closes the dialog, hides the keyboard and starts the
     * purchase 500 ms later. A mismatch shows the error only for button presses. none and cancel
     * only log.
     */
    private void handleInputNumber(int number
        , final String id
        , AlertDialog alertDialog
        , boolean isManualClick) {

        final InputResultType type = checkInputNumber(number, alertDialog);

        switch(type) {
            default:
            case none:
                LogUtils.logD(TAG, "none");
                break;

            case cancel:
                LogUtils.logD(TAG, "cancel");
                break;

            case not:
                LogUtils.logD(TAG, "not, isManualClick:" + isManualClick);
                if(isManualClick) {
                    showErrorMessage(alertDialog);
                }
                break;

            case match:
                LogUtils.logD(TAG, "match");
                if(alertDialog != null) {
                    alertDialog.dismiss();
                }
                dismissKeyborad();
                new Handler().postDelayed(() -> {
                    startBuyPoint(id);
                }, 500);
                break;
        }
    }

    /**
     * Returns a value from 0 to 9999, since Math.random is below 1.0 and the cast truncates toward
     * zero.
     */
    private int genrateNumber() {
        final int number = (int)(Math.random() * 10000.0);
        return (number >= 10000) ? number % 10000 : number;
    }

    /**
     * Zero-pads to four digits; for example, 7 becomes 0007.
     */
    private String convertShowNumber(int number) {
        return String.format("%04d", number);
    }

    /**
     * Returns none when the view is gone. Otherwise it parses the text from the shared dialog
     * binding. Empty or non-numeric text leaves the answer at 0, which is then compared like any
     * other value.
     */
    private InputResultType checkInputNumber(final int number
        , final AlertDialog alertDialog) {
        if(this.getView() == null) {return InputResultType.none;}

        int answerNumber = 0;
        try {
            if(alertDialog != null) {
                if(dlgCheckBinding != null) {
                    answerNumber = Integer.parseInt(dlgCheckBinding.editTextInputNumber.getText().toString());
                }
            }
        } catch(Exception e) {
        }

        if(answerNumber == number) {
            return InputResultType.match;
        } else {
            return InputResultType.not;
        }
    }

    /**
     * Shows the mismatch text and clears the input. Clearing fires the text watcher, which runs
     * the check again on the empty text without showing an error.
     */
    private void showErrorMessage(AlertDialog alertDialog) {
        if(alertDialog != null) {
            if(dlgCheckBinding != null) {
                dlgCheckBinding.textViewInputError.setText(R.string.point_takeover_check_different);
                dlgCheckBinding.textViewInputError.setVisibility(View.VISIBLE);
                dlgCheckBinding.editTextInputNumber.getEditableText().clear();
            }
        }
    }

    /**
     * Hides the soft keyboard using this fragment's view token. It is skipped once the view or
     * host is gone, which matters for the delayed callers.
     */
    private void dismissKeyborad() {
        if(activity == null || activity.isFinishing() || this.getView() == null) {return;}

        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
    }

    /**
     * Error dialog whose button leaves the user on this screen.
     */
    private void showErrorDialog(final String message
        , final String buttonTitle) {
        showErrorDialog(message, buttonTitle, false);
    }

    /**
     * isBack is passed to the dialog helper and also decides whether the button pops the back
     * stack.
     */
    private void showErrorDialog(final String message
        , final String buttonTitle
        , final boolean isBack) {
        if(activity == null || activity.isFinishing()) {return;}

        final DialogTakeoverGeneralBinding bindingGeneral = DialogTakeoverGeneralBinding.inflate(activity.getLayoutInflater(), null, false);
        bindingGeneral.textViewTakeoverMessage.setText(message);

        try {
            final AlertDialog dlg = DialogUtils.createCustomAlertDlg(activity
                , bindingGeneral.getRoot()
                , isBack
                , buttonTitle, (dialogInterface, i) -> {
                    if(isBack) {
                        backFragment();
                    }
                });
            dlg.show();
        } catch(Exception e) {

        }
    }

    /**
     * Hands off to the host's force-update dialog when the server reports the update error type.
     */
    private void showUpdateDialog() {
        if(activity == null || activity.isFinishing()) {return;}
        activity.showForceUpdateDialog();
    }

    /**
     * Asks the host whether the product can be bought. If it can, the flow goes straight to
     * purchaseItem. An owned but unconsumed purchase leads to a dialog offering to resend it. An
     * item found only in purchase history is resent as a restore, which falls back to a new
     * purchase on failure.
     */
    private void startBuyPoint(final String skuId) {
        if(activity == null || activity.isFinishing()) {return;}

        // This progress stays up across the purchase and the server call. It is dismissed by
        // whichever callback ends the flow.
        handleShowProgress(activity, true);

        activity.checkItemPurchase(skuId, new BillingHelper.CheckItemToPurchaseListener() {
            @Override
            public void onCanPurchase() {
                purchaseItem(skuId);
            }

            @Override
            public void onHasItemNonConsume(Purchase purchase) {
                // Has item, remove it first
                try {
                    dismissProgress();
                    showConsumeDialog(purchase);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHasItemNotVerified(PurchaseHistoryRecord purchase) {

                // Has Item but Data is broken, we need buy again to recovery data
                try {
                    // send event purchase result to cloud, it's different with buy
                    sendPointData(BillingHelper.getFirstSkuId(purchase.getProducts())
                        , purchase.getPurchaseToken()
                        , "" + purchase.getPurchaseTime()
                        , true);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(BillingResult billingResult) {
                try {
                    dismissProgress();
                    showErrorDialog(getString(R.string.point_takeover_dialog_error_message), getString(R.string.point_takeover_dialog_ok), true);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Launches the store purchase, and a successful purchase has its token sent to the server.
     * Item-already-owned and item-not-owned failures show a message and stay on this screen. Other
     * failure codes only end the progress, and a null result shows a general error that leaves the
     * screen.
     */
    private void purchaseItem(final String skuId) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.startPurchase(skuId, new BillingHelper.PurchaseListener() {
                @Override
                public void onSuccess(Purchase purchase) {
                    try {
                        if (purchase != null) {
                            // send event purchase result to cloud
                            sendPointData(BillingHelper.getFirstSkuId(purchase.getProducts())
                                    , purchase.getPurchaseToken()
                                    , "" + purchase.getPurchaseTime()
                                    , false);
                        } else {
                            // without purchase data, close
                            dismissProgress();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(BillingResult billingResult) {
                    try {
                        dismissProgress();
                        if(billingResult != null) {
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                showErrorDialog(getString(R.string.point_takeover_dialog_error_have_item), getString(R.string.point_takeover_dialog_ok));
                            } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                                showErrorDialog(getString(R.string.point_takeover_dialog_error_no_item), getString(R.string.point_takeover_dialog_ok));
                            }
                        } else {
                            showErrorDialog(getString(R.string.point_takeover_dialog_error_message), getString(R.string.point_takeover_dialog_ok), true);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms resending an owned purchase. Confirming sends it as a normal purchase, so it is
     * consumed after the server credits it.
     */
    private void showConsumeDialog(final Purchase info) {
        if (activity != null && !activity.isFinishing()) {
            try {
                final AlertDialog alertDialog = DialogUtils.createAlertDlg(activity
                    , 0, R.string.point_buy_remaining_item
                    , R.string.point_buy_remaining_item_ok
                    , (dialogInterface, i) -> {
                        try {
                            // send event purchase result to cloud, it's different with buy
                            sendPointData(BillingHelper.getFirstSkuId(info.getProducts())
                                , info.getPurchaseToken()
                                , "" + info.getPurchaseTime()
                                , false);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    });
                alertDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reports a purchase token to the server through the host, and isRestore selects what happens
     * on failure. For a restore, failures and empty replies fall back to purchaseItem for the same
     * product. For a normal purchase they end with an error dialog, or with the force-update
     * dialog for the update type.
     */
    private void sendPointData(final String productId
        , final String purchaseToken
        , String purchaseTime
        , final boolean isRestore) {
        if(activity == null || activity.isFinishing()) {return;}

        handleShowProgress(activity, true);

        activity.sendPointData(productId
            , purchaseToken
            , purchaseTime
            , new PointManager.onAddPayPointGooglePlayNewListener() {
                @Override
                public void onFailed(final PointManager.ErrorType type) {
                    if(activity == null || activity.isFinishing()) {return;}

                    if(isRestore) {
                        purchaseItem(productId);
                    } else {
                        dismissProgress();

                        // noNetwork and error share the general message. Other types only end the
                        // progress.
                        switch (type) {
                            case noNetwork:
                            case error:
                                showErrorDialog(getString(R.string.point_takeover_dialog_error_message), getString(R.string.point_takeover_dialog_ok));
                                break;

                            case update:
                                showUpdateDialog();
                                break;

                            default:
                                break;
                        }

                    }
                }

                @Override
                public void onAddPoint(final CurrentPointData point) {
                    try {
                        if(activity == null || activity.isFinishing()) {return;}
                        final ActMain actMain = activity;

                        // The token is recorded as verified on every server reply, even one that
                        // carries no point data.
                        actMain.saveTokenVerified(purchaseToken);

                        // consume, to can buy again
                        if(!isRestore) {
                            actMain.consumeItemWithoutCallback(purchaseToken);
                        }

                        // Non-null point data means the credit succeeded, so the completion dialog
                        // is shown with the amount taken from the product id.
                        if(point != null) {
                            dismissProgress();

                            addPoint(productId);
                        } else {
                            if(isRestore) {
                                purchaseItem(productId);
                            } else {
                                dismissProgress();

                                showErrorDialog(getString(R.string.point_takeover_dialog_error_message), getString(R.string.point_takeover_dialog_ok));
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();

                        // Any exception still ends the progress, so the screen is not left behind
                        // a progress display.
                        dismissProgress();
                    }
                }
            }
        );
    }
}
