/*
 * Lets the user sign in with a Google account, turn it into a Firebase sign-in with a fresh id
 * token, and then check, restore or save point data for a device change through PointManager.
 * Tapping the sign-in button calls signIn, which signs out first and opens the Google sign-in
 * screen. onActivityResult passes the account to firebaseAuthWithGoogle, which stores the email
 * and id token in preferences and starts takeOverCheckData. The check result leads to a restore
 * confirmation (takeOverGetData), an offer to save current data (getTakeOverCode), or an error
 * dialog. An indeterminate dialog covers sign-in, and a horizontal dialog animated by a shared
 * Handler covers each server call.
 */
package com.selraren.oni.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.selraren.oni.R;
import com.selraren.oni.constant.ActRequestCode;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.DialogTakeoverGeneralBinding;
import com.selraren.oni.databinding.FrmTakeoverBinding;
import com.selraren.oni.databinding.TakeoverDialogBinding;
import com.selraren.oni.databinding.TakeoverDialogNoticeBinding;
import com.selraren.oni.datamanager.preferences.PrefAreaManager;
import com.selraren.oni.datamanager.preferences.PrefTokenAuthManager;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.utils.DebugHelper;

/**
 * Also acts as the connection-failure listener that initGoogleApi registers with the auto-managed
 * GoogleApiClient.
 */
public class FrmTakeOver extends BaseFragment implements GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "FrmTakeOver";
    private static final int SHOW_DAIALOG_DELAY_TIME = 150;
    private FrmTakeoverBinding binding;

    private FirebaseAuth mAuth;
    private GoogleApiClient mGoogleApiClient;

    private ProgressDialog progressDialog;
    private ProgressDialog progressHorizontalDialog;

    /**
     * Percentage shown in the horizontal dialog. startScheduleUpdateProgress raises it one step at
     * a time up to 95, and only finishLoadingAndHideProgressWithDelay sets the dialog to 100.
     */
    private int currentProgress;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. It carries both the 10 ms progress ticks and the 500 ms delayed
     * finish.
     */
    private Handler mHandlerUpdateProgress = new Handler();
    /**
     * Kept as one shared instance so that removeCallbacks in finishLoadingAndHideProgressWithDelay
     * can cancel a pending tick by identity.
     */
    private Runnable mRunnableUpdateProgress = new Runnable() {
        @Override
        public void run() {
            startScheduleUpdateProgress();
        }
    };
    /**
     * Set by the cancel button of the data-checking dialog, so that both check callbacks return
     * without showing anything. takeOverCheckData resets it before each request, and no other flow
     * reads it.
     */
    private boolean isCancelCheckingData = false;

    /**
     * The arguments bundle is always empty. The fragment reads no arguments of its own.
     */
    public static FrmTakeOver getInstance() {
        FrmTakeOver frm = new FrmTakeOver();
        Bundle bundle = new Bundle();
        frm.setArguments(bundle);
        return frm;
    }

    /**
     * save authentication token from Firebase
     */
    private void saveTokenAuthFirebase(Context context, String token) {
        // Stored under the "token" key and read back by getTokenAuthFirebase for every
        // PointManager request in this screen.
        PrefTokenAuthManager.getInstance(context).writeStr("token", token);
    }

    /**
     * get authentication token from Firebase
     * <p>
     * return idToken
     */
    private String getTokenAuthFirebase(Context context) {
        // Returns an empty string when no token has been saved. That value is passed to
        // PointManager as it is.
        return PrefTokenAuthManager.getInstance(context).getStr("token", "");
    }

    private void saveCurrentEmail(Context context, String value) {
        // Called from firebaseAuthWithGoogle before the Firebase result arrives, so the email is
        // stored even when Firebase sign-in later fails.
        PrefTokenAuthManager.getInstance(context).writeStr("email", value);
    }

    private String getCurrentEmail(Context context) {
        return PrefTokenAuthManager.getInstance(context).getStr("email", "");
    }

    @Override
    protected void loadControlsAndResize(View v) {
        // setLayout reads this binding, so the view must already be bound when onActivityCreated
        // runs.
        binding = FrmTakeoverBinding.bind(v);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The Google client is built before the click listeners are attached, so it already exists
        // when the sign-in button can be tapped.
        initGoogleApi();
        setLayout();
    }

    /**
     * show indeterminate progress
     */
    private void showProgress() {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // One dialog is created lazily and reused for every later show. It is not cancelable,
            // so only hideProgress or onDestroy removes it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.take_over_msg_loading));
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hide indeterminate progress
     */
    private void hideProgress() {
        try {
            // Does nothing when the dialog was never created, so callers may hide it
            // unconditionally.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show horizontal progress
     */
    private void showProgressHorizontal(final String title, final String message, boolean cancel, final int progress,
                                        final String positiveTitle, DialogInterface.OnClickListener listenerPositive,
                                        final String negativeTitle, DialogInterface.OnClickListener listenerNegative) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A new dialog is built on every call and the field is overwritten. The progress ticks
            // and hideProgressHorizontal therefore act only on the newest dialog.
            progressHorizontalDialog = new ProgressDialog(activity);

            progressHorizontalDialog.setMax(100);
            progressHorizontalDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressHorizontalDialog.setCancelable(cancel);
            progressHorizontalDialog.setTitle(title);
            progressHorizontalDialog.setMessage(message);
            progressHorizontalDialog.setProgress(progress);
            // Resets the animation start. From 0, a tick every 10 ms reaches 95 after 95 ticks,
            // about 950 ms, and then the bar waits there for the server.
            currentProgress = progress;
            // A dialog that starts full needs no animation, so the tick chain only starts below
            // 100.
            if (progress != 100) {
                startScheduleUpdateProgress();
            }
            // Buttons are added only for non-empty titles. Of the callers here, only
            // takeOverCheckData passes a title (its cancel button); the others show no buttons.
            if (!TextUtils.isEmpty(positiveTitle)) {
                progressHorizontalDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveTitle, listenerPositive);
            }
            if (!TextUtils.isEmpty(negativeTitle)) {
                progressHorizontalDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeTitle, listenerNegative);
            }
            progressHorizontalDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Finish load the progress with loading time, then delay to show success dialog
     */
    private void finishLoadingAndHideProgressWithDelay(final OnDelayShowProgressListener listener) {
        try {
            // The tick chain is stopped first, so a pending tick cannot pull the bar back below
            // 100. For example, if the server answers at 40, the bar jumps to 100, stays for 500
            // ms, and then the dialog is hidden and the listener runs.
            mHandlerUpdateProgress.removeCallbacks(mRunnableUpdateProgress);
            progressHorizontalDialog.setProgress(100);
            mHandlerUpdateProgress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressHorizontal();
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * increase progress from current progress to 95
     */
    private void startScheduleUpdateProgress() {
        try {
            // The cap at 95 leaves the last part of the bar for
            // finishLoadingAndHideProgressWithDelay, so the dialog never looks complete before the
            // server has answered.
            if (currentProgress < 95) {
                currentProgress++;
                progressHorizontalDialog.setProgress(currentProgress);
                // Re-posts the shared runnable, which calls this method again and forms a 10 ms
                // loop that ends at 95 or when removeCallbacks cancels it.
                mHandlerUpdateProgress.postDelayed(mRunnableUpdateProgress, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hide horizontal progress
     */
    private void hideProgressHorizontal() {
        try {
            if (progressHorizontalDialog != null) {
                progressHorizontalDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed before the activity can go away, so none stays attached to
        // its window after this fragment is destroyed.
        hideProgress();
        hideProgressHorizontal();

        // Releases the Google client only after the dialogs are gone and before the base class
        // finishes its own teardown.
        stopConnectGoogleApi();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initGoogleApi() {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // A client is built only when there is none or the existing one is not connected. A
            // connected client is reused.
            if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                // The id token for the web client id is required because firebaseAuthWithGoogle
                // turns acct.getIdToken() into the Firebase credential. requestEmail supplies the
                // address that saveCurrentEmail stores.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.gc_web_client_id))
                        .requestEmail()
                        .build();
                // enableAutoManage ties connect and disconnect to the activity lifecycle and
                // routes failures to onConnectionFailed on this fragment.
                mGoogleApiClient = new GoogleApiClient.Builder(activity)
                        .enableAutoManage(activity, this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopConnectGoogleApi() {
        try {
            // Nothing is released when there is no client or the activity is already finishing.
            if (mGoogleApiClient == null || activity == null || activity.isFinishing()) {
                return;
            }
            // enableAutoManage allows one managed client per id on an activity. Unregistering here
            // lets a later instance of this fragment register its own client on the same activity.
            mGoogleApiClient.stopAutoManage(activity);
            mGoogleApiClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void signIn() {
        // The spinner covers the whole sign-in path. onActivityResult hides it on cancel or
        // failure, and firebaseAuthWithGoogle hides it after the Firebase steps.
        showProgress();
        //force sign out from google account before signing in
        signOut(new OnSignOutListener() {
            @Override
            public void onSignOut() {
                try {
                    // The result comes back to onActivityResult under RC_SIGN_IN, which continues
                    // the flow.
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, ActRequestCode.RC_SIGN_IN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void signOut(final OnSignOutListener listener) {
        try {
            // Firebase sign-out is immediate, and the Google account is signed out after it. The
            // listener runs from Google's sign-out callback when the client is connected, and
            // right away otherwise.
            if (getFirebaseAuth().getCurrentUser() != null) {
                getFirebaseAuth().signOut();
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    if (listener != null) {
                                        listener.onSignOut();
                                    }
                                }
                            });
                } else if (listener != null) {
                    listener.onSignOut();
                }
            } else {
                // signIn, the only caller, always passes a listener. With no Firebase user, the
                // Google account is not signed out here, and the account picker opens at once.
                listener.onSignOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs and shows a toast. No reconnect or retry happens here.
        DebugHelper.log(TAG, "onConnectionFailed:" + connectionResult);
        try {
            Toast.makeText(activity, "Google Play Services error.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FirebaseAuth getFirebaseAuth() {
        // Created lazily and cached, so every step in this screen uses the same FirebaseAuth
        // instance.
        if (mAuth == null) {
            mAuth = FirebaseAuth.getInstance();
        }
        return mAuth;
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Returns before any progress or network call when the host activity is gone.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        DebugHelper.log(TAG, "firebaseAuthWithGoogle~> getId:" + acct.getId());
        showProgress();

        // The Google id token becomes a Firebase credential. The access token argument is null
        // because only the id token is used.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        saveCurrentEmail(activity, acct.getEmail());
        getFirebaseAuth().signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        try {
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }

                            if (task.isSuccessful()) {
                                // Sign in success, fetch the Firebase id token
                                DebugHelper.log(TAG, "signInWithCredential:success");
                                // Passing true forces Firebase to fetch a new id token instead of
                                // returning a cached one, so the token saved next is fresh.
                                getFirebaseAuth().getCurrentUser().getIdToken(true)
                                        .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                            @Override
                                            public void onComplete(Task<GetTokenResult> task) {
                                                // This callback is registered without an activity,
                                                // so it checks for itself that the activity is still
                                                // alive before touching the UI.
                                                if (activity == null || activity.isFinishing()) {
                                                    return;
                                                }

                                                // Hidden before the outcome is known, so the spinner
                                                // is gone whether the check dialog or the failure
                                                // toast follows.
                                                hideProgress();
                                                try {
                                                    if (task.isSuccessful()) {
                                                        String idToken = task.getResult().getToken();
                                                        DebugHelper.log(TAG, "idToken received");

                                                        // Saved before takeOverCheckData because that method
                                                        // reads the token back from preferences instead of
                                                        // receiving it as an argument.
                                                        saveTokenAuthFirebase(activity, idToken);

                                                        takeOverCheckData();
                                                        return;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Reached when the token task failed or reading its
                                                // result threw.
                                                showToastMessage("Authentication failed.");
                                            }
                                        });
                            } else {
                                // If sign in fails, display a message to the user.
                                hideProgress();

                                DebugHelper.log(TAG, "signInWithCredential:failure ->" + task.getException().getMessage
                                        ());
                                Toast.makeText(activity, "Authentication failed.",
                                        Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception ex) {
                            // Any exception while handling the Firebase result still removes the
                            // spinner, so the screen is not blocked.
                            hideProgress();
                            ex.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only the sign-in request is handled. A result for any other request code just clears
            // the spinner.
            if (requestCode == ActRequestCode.RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // A cancelled or failed Google sign-in leaves the user on this screen with the
                // sign-in button available again.
                if (result.isSuccess()) {
                    // Google Sign In was successful, authenticate with Firebase
                    GoogleSignInAccount account = result.getSignInAccount();
                    firebaseAuthWithGoogle(account);
                } else {
                    // Google Sign In failed, hide the progress
                    DebugHelper.log(TAG, "login failed");
                    hideProgress();
                }
            } else {
                hideProgress();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLayout() {
        // Returns before touching binding when the view is not yet created.
        if (getView() == null) {
            return;
        }
        // Back returns to the home fragment with an empty bundle, and only when a listener is
        // attached.
        binding.imageButtonBack.setOnClickListener(view -> {
            if (fragmentListener != null) {
                fragmentListener.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
            }
        });
        binding.signInButton.setOnClickListener(view -> signIn());
    }

    /**
     * check data is enough to inherit current point
     */
    private void takeOverCheckData() {
        // Returns when the activity is gone, so neither the dialog nor the request starts.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // show alert dialog
        hideProgress();
        //dialog title
        showProgressHorizontal(
                activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_TITLE_DATA_CHECKING),
                //dialog message
                activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_MSG_DATA_CHECKING),
                //cancelable = false
                false,

                //progress = 0
                0,

                //positive title
                activity.getString(R.string.point_takeover_dialog_cancel),
                //listener
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCancelCheckingData = true;
                    }
                },

                null, null);

        // call checkdata api
        PointManager pointManager = new PointManager(activity.getApplicationContext());
        // Cleared after the dialog is shown and just before the request, so only a cancel tap
        // during this request suppresses its callbacks, not one left over from an earlier run.
        isCancelCheckingData = false;
        // The token comes from preferences, where firebaseAuthWithGoogle stored it just before
        // calling this method.
        pointManager.takeoverCheckDataWithTokenAuthFirebase(
                // check data success
                (isSuccess, isErrorCode24) -> {
                    // The cancel button only sets the flag and the dialog closes. The request
                    // itself is not stopped, so its result is ignored here.
                    if (isCancelCheckingData) {
                        return;
                    }

                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    //finish load the progress and delay to show dialog
                    finishLoadingAndHideProgressWithDelay(() -> {
                        // if true: show dialog to make action confirm getting data
                        if (isSuccess) {
                            // The flags choose one of three dialogs. isSuccess with isErrorCode24
                            // shows the code-24 message, isSuccess alone asks to confirm the
                            // restore, and false offers to save the current data instead.
                            if (isErrorCode24) {
                                //if error code = 24
                                showErrorDialog(activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_ERROR_CODE_24));
                            } else {
                                showConfirmTakeOver();
                            }
                        } else {
                            //if false: ask to save the current data
                            showDescriptionIssueDialog();
                        }
                    });
                },
                // check data error
                (errorType, errorCode) -> {
                    if (isCancelCheckingData) {
                        return;
                    }

                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    // Errors hide the bar at once, without the jump to 100 and the 500 ms wait
                    // used on success.
                    hideProgressHorizontal();
                    // Server errors and no-network errors use the same mapping: -1 shows the
                    // general message, 24 shows its own message, and any other code, for example
                    // 7, opens the code dialog with the text "7" and a contact button. update
                    // opens the force-update dialog.
                    switch (errorType) {
                        case error: // api error
                            if (errorCode == -1) {
                                // unknown error
                                showErrorDialog(activity.getString(R.string.point_takeover_dialog_error_message));
                            } else {
                                if (errorCode == 24) {

                                    //if error code = 24
                                    showErrorDialog(activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_ERROR_CODE_24));
                                } else {
                                    // show dialog error code
                                    showErrorCodeDialog(String.valueOf(errorCode));
                                }
                            }
                            break;
                        case noNetwork: // no network
                            if (errorCode == -1) {
                                //show general error dialog
                                showErrorDialog(activity.getString(R.string.point_takeover_dialog_error_message));
                            } else {
                                if (errorCode == 24) {

                                    //if error code = 24
                                    showErrorDialog(activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_ERROR_CODE_24));
                                } else {
                                    // show dialog error code
                                    showErrorCodeDialog(String.valueOf(errorCode));
                                }
                            }
                            break;
                        case update: // update
                            showUpdateDialog();
                            break;
                    }
                },
                getTokenAuthFirebase(activity));

    }

    /**
     * ask the user to confirm getting data from the previous device
     */
    private void showConfirmTakeOver() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The confirmation layout is filled with the restore texts, and its notice line is made
        // visible.
        TakeoverDialogBinding bde = TakeoverDialogBinding.inflate(activity.getLayoutInflater(), null, false);
        bde.textViewTakeoverTitle.setText(R.string.take_over_confirm_title);
        bde.textViewTakeoverDescription.setText(R.string.take_over_confirm_get_data_msg);
        bde.textViewTakeoverNotice.setText(R.string.take_over_confirm_get_data_notice);
        bde.textViewTakeoverNotice.setVisibility(View.VISIBLE);
        AlertDialog dialog;
        try {
            // The cancel button has no listener. Only the get-data button continues, to
            // takeOverGetData. If building the dialog throws, the exception is dropped and no
            // dialog appears.
            dialog = DialogUtils.createCustomAlertDlg(activity, bde.getRoot(),
                    R.string.take_over_confirm_btn_cancel, null, R.string
                            .take_over_confirm_btn_get_data, (dialogInterface, i) -> takeOverGetData());
            dialog.show();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Add previous point
     */
    private void takeOverGetData() {
        // Returns before showing the dialog or calling the server when the activity is gone.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        //show inheriting progress
        //dialog title
        showProgressHorizontal(
                activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_TITLE_INHERITING),
                //dialog message
                activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_MSG_INHERITING),
                //cancelable = false
                false,

                //progress = 0
                0,

                //positive title
                null,
                //listener
                null,

                null, null);

        //call api takeover_get_data
        PointManager pointManager = new PointManager(activity.getApplicationContext());
        // There is no cancel button or cancel flag in this flow, so the callbacks act whenever the
        // activity is still alive.
        pointManager.takeoverGetDataWithTokenAuthFirebase(
                //If the result is success
                area -> {
                    // Returns without stopping the progress animation when the activity is gone.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    //finish load the progress and delay to show dialog
                    finishLoadingAndHideProgressWithDelay(() -> {

                        //show success dialog message
                        showSuccessDialogMessage();

                        // Issued in the same runnable right after the success dialog is shown, so
                        // it comes before the app restart that the dialog's close button triggers.
                        PrefAreaManager.getInstance(activity).writeStr("areaSelected", area);
                    });
                },
                //If the result is error
                (errorType, errorCode) -> {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    // Uses the same error mapping as takeOverCheckData: -1 gives the general
                    // message, 24 its own message, other codes the contact dialog, and update the
                    // force-update dialog.
                    hideProgressHorizontal();
                    switch (errorType) {
                        case error: // api error
                            if (errorCode == -1) {
                                //show general error dialog
                                showErrorDialog(
                                        activity.getString(R.string.point_takeover_dialog_error_message));
                            } else {
                                if (errorCode == 24) {

                                    //show error dialog with message error code 24
                                    showErrorDialog(activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_ERROR_CODE_24));
                                } else {
                                    // errorCode is returned from the server
                                    showErrorCodeDialog(String.valueOf(errorCode));
                                }

                            }
                            break;
                        case noNetwork: // no network
                            if (errorCode == -1) {

                                //show general error dialog
                                showErrorDialog(activity.getString(R.string.point_takeover_dialog_error_message));
                            } else {
                                if (errorCode == 24) {

                                    //show error dialog with message error code 24
                                    showErrorDialog(activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_ERROR_CODE_24));
                                } else {
                                    // errorCode is returned from the server
                                    showErrorCodeDialog(String.valueOf(errorCode));
                                }
                            }
                            break;
                        case update: // update
                            showUpdateDialog();
                            break;
                    }
                },
                getTokenAuthFirebase(activity));
    }

    /**
     * show takeover success dialog; closing it restarts the app
     */
    public void showSuccessDialogMessage() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Reuses the confirmation layout with the success texts. Its only button restarts the app.
        TakeoverDialogBinding bde = TakeoverDialogBinding.inflate(activity.getLayoutInflater(), null, false);
        bde.textViewTakeoverTitle.setText(R.string.take_over_success_title);
        bde.textViewTakeoverDescription.setText(R.string.take_over_success_msg);
        bde.textViewTakeoverNotice.setText(R.string.take_over_success_notice);
        bde.textViewTakeoverNotice.setVisibility(View.VISIBLE);
        try {
            DialogUtils.createCustomAlertDlg(activity, bde.getRoot(), false, R.string
                    .take_over_btn_close,
                    (dialog, which) -> {
                        try {
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            // Restarting makes the app start again after the restored data and the
                            // stored area have been written.
                            activity.restartApp();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).show();
        } catch (Exception e) {
        }
    }


    /**
     * ask the user to save the current data for a later takeover
     */
    private void showDescriptionIssueDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The same layout, filled with the save-offer texts. It is shown when the check finds
        // nothing to restore.
        TakeoverDialogBinding bde = TakeoverDialogBinding.inflate(activity.getLayoutInflater(), null, false);
        bde.textViewTakeoverTitle.setText(R.string
                .IDS_DEVICE_CHANGE_DIALOG_TITLE_CONFIRME_SAVE);
        bde.textViewTakeoverDescription.setText(R.string.IDS_DEVICE_CHANGE_DIALOG_MSG_CONFIRME_SAVE);
        bde.textViewTakeoverNotice.setText(R.string
                .IDS_DEVICE_CHANGE_DIALOG_WARNING_CONFIRME_SAVE);
        bde.textViewTakeoverNotice.setVisibility(View.VISIBLE);
        AlertDialog dialog;
        try {
            dialog = DialogUtils.createCustomAlertDlg(activity, bde.getRoot(), R.string.take_over_confirm_btn_cancel,
                    null,
                    R.string.take_over_confirm_btn_save_data, (dialog1, which) -> {
                        // Passes null so getTakeOverCode falls back to the token saved in
                        // preferences.
                        getTakeOverCode(null);
                    });
            dialog.show();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * show message registration info success
     */
    public void showSuccessSaveDataDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The notice line is left at its layout default here, unlike the other dialogs that fill
        // this layout.
        TakeoverDialogBinding bde = TakeoverDialogBinding.inflate(activity.getLayoutInflater(), null, false);
        bde.textViewTakeoverTitle.setText(R.string
                .take_over_save_data_success_title);
        bde.textViewTakeoverDescription.setText(R.string
                .take_over_save_data_success_message);
        try {
            // The close button has no action attached, so the user stays on this screen.
            DialogUtils.createCustomAlertDlg(activity, bde.getRoot(), false,
                    R.string.take_over_btn_close,
                    null).show();
        } catch (Exception e) {
        }
    }


    private void showToastMessage(final String message) {
        try {
            // Returns without showing the toast when the activity is gone.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Save the current data for takeover
     *
     * @param token Firebase auth token; the saved one is used when empty
     */
    private void getTakeOverCode(String token) {
        // Returns before any dialog or request when the activity is gone.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        //show saving progress
        //dialog title
        showProgressHorizontal(
                activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_TITLE_SAVING),
                //dialog message
                activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_MSG_SAVING),
                //cancelable = false
                false,

                //progress = 0
                0,

                //positive title
                null,
                //listener
                null,

                null, null);


        PointManager pointManager = new PointManager(activity.getApplicationContext());
        // The token argument below is the given token, or the saved one when the given token is
        // null or empty. The success object is not read; only the progress finish and the
        // save-success dialog follow.
        pointManager.takeoverRegTokenAuthFirebase(object -> {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    //finish load the progress and delay to show dialog
                    finishLoadingAndHideProgressWithDelay(() -> {

                        //show save success dialog
                        showSuccessSaveDataDialog();

                    });
                },
                // on save error
                (errorType, errorCode) -> {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    // Errors hide the bar immediately and use the same code mapping as the check
                    // and restore flows.
                    hideProgressHorizontal();
                    switch (errorType) {
                        case error: // api error
                            if (errorCode == -1) {
                                //show general error dialog
                                showErrorDialog(activity.getString(R.string.point_takeover_dialog_error_message));
                            } else {
                                if (errorCode == 24) {

                                    //show error dialog with message error code 24
                                    showErrorDialog(activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_ERROR_CODE_24));
                                } else {

                                    // errorCode is returned from the server
                                    showErrorCodeDialog(String.valueOf(errorCode));
                                }
                            }
                            break;

                        case noNetwork: // no network
                            if (errorCode == -1) {

                                //show general error dialog
                                showErrorDialog(activity.getString(R.string.point_takeover_dialog_error_message));
                            } else {
                                if (errorCode == 24) {

                                    // show error dialog with message error code 24
                                    showErrorDialog(activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_ERROR_CODE_24));
                                } else {
                                    // errorCode is returned from the server
                                    showErrorCodeDialog(String.valueOf(errorCode));
                                }
                            }
                            break;
                        case update: // update
                            showUpdateDialog();
                            break;
                    }
                },
                TextUtils.isEmpty(token) ? getTokenAuthFirebase(activity) : token,
                false);
    }

    private void showErrorDialog(final String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A single-message layout shared by every error path that passes text rather than a code.
        DialogTakeoverGeneralBinding bde = DialogTakeoverGeneralBinding.inflate(activity.getLayoutInflater(), null,
                false);
        bde.textViewTakeoverMessage.setText(message);
        AlertDialog dialog;
        try {
            // Its only button returns to the home fragment, so every general error ends the
            // takeover flow.
            dialog = DialogUtils.createCustomAlertDlg(activity, bde.getRoot(), R.string.point_takeover_dialog_ok,
                    (dialog1, which) -> {
                        if (fragmentListener != null) {
                            fragmentListener.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
                        }
                    });
            dialog.show();
        } catch (Exception e) {
            return;
        }
    }

    private void showErrorCodeDialog(final String errorCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TakeoverDialogNoticeBinding bde = TakeoverDialogNoticeBinding.inflate(activity.getLayoutInflater()
                , null, false);
        // The raw code text is formatted into the string resource that the user sees.
        bde.tvErrorCode.setText(getString(R.string.take_over_notice_error_code, errorCode));
        AlertDialog dialog;
        try {
            dialog = DialogUtils.createCustomAlertDlg(activity, bde.getRoot(),
                    R.string.take_over_btn_close, null);
            // The contact button is part of the custom view, not a dialog button, so it closes the
            // dialog itself before moving on.
            bde.btnContact.setOnClickListener(view -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }

                //contact button clicked
                goToContact(errorCode);
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    private void goToContact(String errorCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("extra_error_code", errorCode);
        // The code goes to the contact fragment under "extra_error_code", so the contact screen
        // can refer to the failing request.
        activity.changeFragment(FragmentConstant.FRM_CONTACT, bundle);
    }

    private void showUpdateDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Delegates to the host activity. This fragment shows no update dialog of its own.
        activity.showForceUpdateDialog();
    }

    /**
     * Called by finishLoadingAndHideProgressWithDelay 500 ms after the bar reaches 100 and the
     * horizontal dialog is hidden.
     */
    public interface OnDelayShowProgressListener {
        void onFinish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frm_takeover;
    }

    /**
     * Called by signOut once the sign-out is complete, or at once when no Firebase user is signed
     * in or the Google client is not connected.
     */
    public interface OnSignOutListener {
        void onSignOut();
    }
}
