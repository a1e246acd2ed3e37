/*
 * Runs a Google sign-in that is turned into a Firebase sign-in, caches the resulting Firebase ID
 * token and Google email in private SharedPreferences, and then drives three PointManager calls
 * with that token: a data check, a data download and a save. Control flows from the sign-in button
 * through signIn, signOut, the sign-in intent, onActivityResult and firebaseAuthWithGoogle, then
 * into takeOverCheckData, which picks a dialog that leads to takeOverGetData or getTakeOverCode.
 * Shared state is two progress dialogs, one Handler whose tick loop animates the horizontal bar,
 * and a cancel flag for the check step. The token has to be saved before any PointManager call,
 * because each call reads it back from preferences at the moment it is made.
 */
package com.selraren.oni.takeover;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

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
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.selraren.oni.ContentFragment;
import com.selraren.oni.DebugHelper;
import com.selraren.oni.OniActivity;
import com.selraren.oni.R;
import com.selraren.oni.constant.ActRequestCode;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.utils.LogUtils;
import com.selraren.oni.view.WrapTextView;

// Take Over Settings
public class TakeOverNewFragment extends ContentFragment implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Tag passed to DebugHelper.log for every log line written by this fragment.
     */
    private static final String TAG = "TakeOverNewFragment";
    /**
     * Delay in milliseconds before a dialog that was shown, hidden and restyled is shown again.
     * The error dialogs also use it, while the two success dialogs use a literal 300 instead.
     */
    private static final int SHOW_DAIALOG_DELAY_TIME = 150;

    /**
     * Argument key. When it is present, checkLoginAndGetToken removes it and starts one sign-in,
     * so a single flag triggers at most one automatic sign-in.
     */
    public static final String EXTRA_REQUEST_LOGIN = "extra_request_login";
    /**
     * Argument key that is put as true in the arguments whenever the EXTRA_REQUEST_LOGIN flag
     * starts an automatic sign-in.
     */
    private static final String EXTRA_AUTO_SAVE_DATA = "extra_auto_save_data";

    /**
     * progressDialog is built once and then reused, so the message and cancelable setting from its
     * first creation stay in effect. progressHorizontalDialog is replaced on every
     * showProgressHorizontal call.
     */
    private ProgressDialog progressDialog,progressHorizontalDialog;

    /**
     * Filled lazily by getFirebaseAuth. Read it through that method rather than directly, because
     * it stays null until the first call.
     */
    private FirebaseAuth mAuth;
    /**
     * Built in initGoogleApi, auto-managed by the host activity, and released in onDestroy through
     * stopConnectGoogleApi. signIn needs it to build the sign-in intent.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Attaches an empty argument Bundle, so getArguments() returns a Bundle that
     * checkLoginAndGetToken can read flags from and write flags into.
     */
    public static TakeOverNewFragment getInstance(){
        TakeOverNewFragment fragment = new TakeOverNewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //---------------> TOKENAUTH <-----------------

    public static void saveTokenAuthFirebase(Context context, String token) {
        // The token goes into the "GCTokenAuthFirebase" preferences file under "token". commit()
        // writes synchronously before returning, so getTokenAuthFirebase sees the new value as
        // soon as this returns.
        SharedPreferences pf = context.getSharedPreferences("GCTokenAuthFirebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pf.edit();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * Returns the empty string when no token has been saved. Whatever this returns is passed
     * unchanged as the token argument to the PointManager calls below.
     */
    public static String getTokenAuthFirebase(Context context) {
        SharedPreferences pf = context.getSharedPreferences("GCTokenAuthFirebase", Context.MODE_PRIVATE);
        return pf.getString("token", "");
    }

    /**
     * Uses the same preferences file as the token, under the key "email", and commits
     * synchronously.
     */
    private void saveCurrentEmail(Context context, String email) {
        SharedPreferences pf = context.getSharedPreferences("GCTokenAuthFirebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pf.edit();
        editor.putString("email", email);
        editor.commit();
    }

    /**
     * Returns the empty string when no email has been stored in the shared preferences file.
     */
    private String getCurrentEmail(Context context) {
        SharedPreferences pf = context.getSharedPreferences("GCTokenAuthFirebase", Context.MODE_PRIVATE);
        return pf.getString("email", "");
    }

    //-------------> OVERRIDE METHODs <--------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached to the container; its buttons are wired
        // later in setLayout, once the activity has been created.
        return inflater.inflate(R.layout.fragment_takeover_new, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initGoogleApi runs before setLayout, so the Google client already exists by the time the
        // sign-in button can be clicked.
        super.onActivityCreated(savedInstanceState);
        initGoogleApi();
        setLayout();
    }


    /**
     * If a Firebase user exists, its ID token is refreshed and cached. If there is no user, or the
     * refresh fails, the UI is cleared, and when the EXTRA_REQUEST_LOGIN argument is present it is
     * exchanged for EXTRA_AUTO_SAVE_DATA and an interactive sign-in starts.
     */
    private void checkLoginAndGetToken() {
        FirebaseUser user = getFirebaseAuth().getCurrentUser();
        if (user != null) {
            showProgress(null, false);
            // Passing true makes Firebase fetch a fresh token rather than return a cached one, so
            // the value saved below is the newest one.
            user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(@NonNull Task<GetTokenResult> task) {
                    // The spinner is hidden before the result is checked, so it closes on success,
                    // on failure and when the body throws.
                    hideProgress();

                    try {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            DebugHelper.log(TAG, "idToken received");

                            // The saved token is what takeOverCheckData, takeOverGetData and
                            // getTakeOverCode later send to PointManager.
                            saveTokenAuthFirebase(getActivity(), idToken);

                            updateUI(getFirebaseAuth().getCurrentUser());
                        } else {
                            updateUI(null);

                            // The flag is removed before signIn runs, so a later pass through this
                            // method cannot start a second automatic sign-in.
                            if (getArguments() != null && getArguments().containsKey(EXTRA_REQUEST_LOGIN)) {
                                // Remove flag
                                getArguments().remove(EXTRA_REQUEST_LOGIN);

                                getArguments().putBoolean(EXTRA_AUTO_SAVE_DATA, true);
                                signIn();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            updateUI(null);

            // Same handling as the failed-token branch above: consume the flag, mark auto-save and
            // sign in, this time because there is no Firebase user at all.
            if (getArguments() != null && getArguments().containsKey(EXTRA_REQUEST_LOGIN)) {
                // Remove flag
                getArguments().remove(EXTRA_REQUEST_LOGIN);

                getArguments().putBoolean(EXTRA_AUTO_SAVE_DATA, true);
                signIn();
            }
        }
    }

    //-------------> HANDLING METHODs <--------------

    //PROGRESS DIALOG--->
    private void showProgress(String message, boolean isCancelable) {
        // Does nothing when the fragment is detached. Because the dialog is only built while the
        // field is null, a later call with a different message or cancelable value just shows the
        // first dialog again. A null or empty message falls back to the loading string.
        try {
            if (getActivity() == null) {
                return;
            }

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(isCancelable);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(TextUtils.isEmpty(message) ? getString(R.string.take_over_msg_loading) : message);
            }

            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new bar dialog on each call, with a maximum of 100, and starts the fake progress
     * loop unless it starts at 100. The left title maps to BUTTON_POSITIVE and the right title to
     * BUTTON_NEGATIVE; an empty title leaves that button out.
     */
    private void showProgressHorizontal(String title, String message, boolean isCancelable, int currentProgress, String leftButTitle, DialogInterface.OnClickListener leftButCallback, String rightButTitle, DialogInterface.OnClickListener rightButCallback) {
        try {
            if (getActivity() == null) {
                return;
            }

            progressHorizontalDialog = new ProgressDialog(getActivity());
            progressHorizontalDialog.setMax(100);
            progressHorizontalDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressHorizontalDialog.setCancelable(isCancelable);
            progressHorizontalDialog.setTitle(title);
            progressHorizontalDialog.setMessage(message);
            progressHorizontalDialog.setProgress(currentProgress);
            // Set progressCurrent by default value
            this.currentProgress = currentProgress;

            // With a start of 0, the loop climbs one step every 10 ms and stops at 95, which takes
            // at least about 950 ms.
            if (currentProgress != 100) {
                // Start update progress
                startScheduleUpdateProgress();
            }

            // Set left button
            if (!TextUtils.isEmpty(leftButTitle)) {
                progressHorizontalDialog.setButton(ProgressDialog.BUTTON_POSITIVE, leftButTitle, leftButCallback);
            }

            // Set right button
            if (!TextUtils.isEmpty(rightButTitle)) {
                progressHorizontalDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, rightButTitle, rightButCallback);
            }

            progressHorizontalDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the tick loop, jumps the bar to 100, waits 500 ms, dismisses the bar and then calls
     * the listener. It needs progressHorizontalDialog to exist; if it is null, the thrown
     * exception is caught here and the listener is never called.
     */
    private void finishLoadingAndHideProgressWithDelay(final OnDelayShowProgressListener listener) {
        try {
            // Cancel current schedule
            mHandlerUpdateProgress.removeCallbacks(mRunnableUpdateProgress);
            // Set progress to 100
            progressHorizontalDialog.setProgress(100);

            // Hide progress is delay
            mHandlerUpdateProgress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hide progress
                    hideProgressHorizontal();
                    // Callback
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created when the fragment is constructed and tied to that thread's looper. Both the tick
     * loop and the delayed hide are posted to it.
     */
    private Handler mHandlerUpdateProgress = new Handler();
    /**
     * Calls startScheduleUpdateProgress, which posts this same runnable again, so the two form a
     * loop that ends when the counter reaches 95.
     */
    private Runnable mRunnableUpdateProgress = new Runnable() {
        @Override
        public void run() {
            startScheduleUpdateProgress();
        }
    };
    /**
     * Shared between showProgressHorizontal, which seeds it, and the tick loop, which increments
     * it. It never goes past 95 on its own; only finishLoadingAndHideProgressWithDelay sets the
     * bar to 100.
     */
    private int currentProgress;

    /**
     * Adds one per tick and posts the next tick 10 ms later while the counter is below 95. For
     * example, at 94 it sets 95 and posts one more tick, which sees 95 and stops.
     */
    private void startScheduleUpdateProgress() {
        try {
            if (currentProgress < 95) {
                progressHorizontalDialog.setProgress(++currentProgress);
                mHandlerUpdateProgress.postDelayed(mRunnableUpdateProgress, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only dismisses the bar dialog; the field keeps its reference, and the next
     * showProgressHorizontal call replaces it.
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
    //<--------------------------

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed and the Google client is released before super.onDestroy
        // runs, while getActivity() still returns the activity that stopConnectGoogleApi needs.
        hideProgress();
        hideProgressHorizontal();
        stopConnectGoogleApi();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //-------------> GOOGLE API METHODs <--------------

    private void initGoogleApi() {
        try {
            // requestIdToken with the web client ID makes the signed-in account carry the ID token
            // that firebaseAuthWithGoogle turns into a credential. requestEmail makes getEmail
            // available for saveCurrentEmail.
            if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.gc_web_client_id))
                        .requestEmail()
                        .build();

                // enableAutoManage ties the connection to the host FragmentActivity's lifecycle
                // and sends connection failures to onConnectionFailed on this fragment.
                mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                        .enableAutoManage(getActivity() /* FragmentActivity */, this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stopAutoManage runs before disconnect so the activity stops managing the client. The method
     * does nothing when the fragment is detached or no client was built.
     */
    private void stopConnectGoogleApi() {
        try {
            if (mGoogleApiClient != null && getActivity() != null) {
                mGoogleApiClient.stopAutoManage(getActivity());
                mGoogleApiClient.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the spinner, then signs out of Firebase and Google first, so an earlier account is not
     * reused without asking. The sign-in intent starts only in the sign-out continuation.
     */
    private void signIn() {
        showProgress(null, false);

        signOut(new OnSignOutListener() {
            @Override
            public void onSignOut() {
                try {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult under RC_SIGN_IN, which hides the spinner shown above if
                    // sign-in does not succeed.
                    startActivityForResult(signInIntent, ActRequestCode.RC_SIGN_IN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The listener runs at once when there is no Firebase user, or after Google sign-out completes
     * on a connected client. With a Firebase user but a disconnected client, it runs right after
     * the Firebase sign-out.
     */
    private void signOut(final OnSignOutListener listener) {
        // Firebase sign-out always happens before the Google sign-out, and updateUI(null) is only
        // called on the branch that waits for the Google result.
        try {
            if (getFirebaseAuth().getCurrentUser() != null) {
                getFirebaseAuth().signOut();

                // Google sign out
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    updateUI(null);
                                    // Callback
                                    if (listener != null) {
                                        listener.onSignOut();
                                    }
                                }
                            });
                } else if (listener != null) {
                    listener.onSignOut();
                }
            } else {
                listener.onSignOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-------------> CALLBACK METHODs <--------------
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Logs the failure and shows a short toast; the try block catches any exception the toast
        // throws, for example when the fragment is detached.
        DebugHelper.log(TAG, "onConnectionFailed:" + connectionResult);
        try {
            Toast.makeText(getActivity(), "Google Play Services error.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the FirebaseAuth instance the first time it is needed; later calls return the same
     * object.
     */
    private FirebaseAuth getFirebaseAuth() {
        if (mAuth == null) {
            mAuth = FirebaseAuth.getInstance();
        }

        return mAuth;
    }

    /**
     * The Google ID token becomes a Firebase credential (access token null). After sign-in
     * succeeds, a fresh Firebase ID token is requested, cached, and takeOverCheckData runs. The
     * spinner stays visible across both async steps and is hidden in every branch that ends the
     * flow.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        DebugHelper.log(TAG, "firebaseAuthWithGoogle~> getId:" + acct.getId());
        showProgress(null, false);
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

        // Save email of the Google account
        saveCurrentEmail(getActivity(), acct.getEmail());

        getFirebaseAuth().signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        try {
                            if (task.isSuccessful()) {
                                DebugHelper.log(TAG, "signInWithCredential:success");

                                // Get token and save into SharedPreference, then update UI
                                getFirebaseAuth().getCurrentUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                                        hideProgress();

                                        try {
                                            if (task.isSuccessful()) {
                                                String idToken = task.getResult().getToken();
                                                DebugHelper.log(TAG, "idToken received");

                                                // This must run before takeOverCheckData, because
                                                // that method reads the token back through
                                                // getTokenAuthFirebase when it calls PointManager.
                                                saveTokenAuthFirebase(getActivity(), idToken);

                                                updateUI(getFirebaseAuth().getCurrentUser());

                                                // Take over check data
                                                takeOverCheckData();
                                            } else {
                                                updateUI(null);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                // On this branch the token request is never made, so the spinner
                                // has to be hidden here.
                                hideProgress();
                                // If sign in fails, display a message to the user.
                                DebugHelper.log(TAG, "signInWithCredential:failure ->" + task.getException().getMessage());
                                Toast.makeText(getActivity(), "Authentication failed.", Toast.LENGTH_SHORT).show();
                                updateUI(null);
                            }
                        } catch (Exception e) {
                            // Also hides the spinner, so an exception while handling the result
                            // does not leave it showing.
                            hideProgress();
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Only RC_SIGN_IN is handled. Any other request code, a cancelled sign-in or a failed
            // sign-in just hides the spinner that signIn showed.
            if (requestCode == ActRequestCode.RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    // Google Sign In was successful, authenticate with Firebase
                    GoogleSignInAccount account = result.getSignInAccount();
                    firebaseAuthWithGoogle(account);
                } else {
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

    //-------------> OTHER METHODs <--------------
    private void updateUI(FirebaseUser user) {
    }
    //<--------------------------

    //--------------------------------------------------------------------------------------
    //----------------------------------<New Take Over>-------------------------------------
    //--------------------------------------------------------------------------------------

    private void setLayout() {
        // Returns early when the view has not been created, since both buttons are looked up on
        // it.
        if (getView() == null) {
            return;
        }

        // Set the back button event
        ImageButton backButton = (ImageButton) getView().findViewById(R.id.imageButton_back);
        if (null != backButton) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button replaces this screen with the title fragment through
                    // fragmentListener and does nothing when no listener is set.
                    if (fragmentListener != null) {
                        fragmentListener.changeFragment(FragmentConstant.TITLE_FRAGMENT, new Bundle());
                    }
                }
            });
        }

        View viewLogin = getView().findViewById(R.id.sign_in_button);
        if (viewLogin != null) {
            viewLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sign-in button is the user's entry point into the whole take-over flow,
                    // starting with the sign-out then sign-in sequence.
                    signIn();
                }
            });
        }
    }

    /**
     * Every dialog builder in this fragment comes from PointManager, so all take-over dialogs are
     * built the same way.
     */
    private AlertDialog.Builder createAlertDialogBuilderInstance(Activity activity) {
        return PointManager.createAlertDialogBuilderInstance(activity);
    }

    //----------------------------------------> LOGIC TAKE OVER <-------------------------------------------

    public interface OnDelayShowProgressListener {
        void onFinish();
    }

    /**
     * Replaces the spinner with a cancelable check bar and calls PointManager with the cached
     * token. When data exists on the same device, it shows the code-24 error; when data exists
     * elsewhere, it asks to take it over; when there is no data, it offers to save. Failures close
     * the bar and show an update or error dialog.
     */
    private void takeOverCheckData() {
        if (getActivity() == null) {
            return;
        }

        // Hide progress
        hideProgress();

        // Show progress checking data
        showProgressHorizontal(getActivity().getString(R.string.IDS_DEVICE_CHANGE_DIALOG_TITLE_DATA_CHECKING),
                getActivity().getString(R.string.IDS_DEVICE_CHANGE_DIALOG_MSG_DATA_CHECKING),
                false,
                0,
                getActivity().getString(R.string.point_takeover_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only sets the flag and the bar closes. The PointManager
                        // request keeps running, and its callbacks return without showing
                        // anything.
                        isCancelCheckingData = true;
                    }
                },
                null,
                null);


        // Take Over
        PointManager pointManager = new PointManager(getActivity().getApplicationContext());

        // The flag is reset before the request starts, so a cancel from an earlier check cannot
        // silence this one.
        isCancelCheckingData = false;

        pointManager.takeoverCheckDataWithTokenAuthFirebase(new PointManager.onCheckDataWithTokenAuthFirebaseListener() {

            @Override
            public void onFinished(final boolean hasData, final boolean isSameDevice) {
                // This is checked before the detach check, so a cancelled check shows nothing even
                // when the fragment is still attached.
                if (isCancelCheckingData) {
                    // User cancel check data
                    return;
                }

                if (getActivity() == null) {
                    return;
                }

                // The bar is animated to 100 first and the result dialog is chosen only after the
                // 500 ms delay.
                finishLoadingAndHideProgressWithDelay(new OnDelayShowProgressListener() {
                    @Override
                    public void onFinish() {
                        // Checked again because the fragment can detach during the 500 ms delay.
                        if (getActivity() == null) {
                            return;
                        }

                        // Action
                        if (hasData) {
                            if (isSameDevice) {
                                showErrorDialog(getActivity().getString(R.string.IDS_DEVICE_CHANGE_DIALOG_ERROR_CODE_24));
                            } else {
                                showConfirmTakeOver();
                            }
                        } else {
                            showDescriptionIssueDialog();
                        }
                    }
                });
            }

            @Override
            public void onFailed(PointManager.ErrorType errorType, String message) {
                if (isCancelCheckingData) {
                    // User cancel check data
                    return;
                }

                if (getActivity() == null) {
                    return;
                }

                // On failure the bar is dismissed at once, with no finishing animation.
                hideProgressHorizontal();

                // update shows the force-update dialog. For error and noNetwork, an empty message
                // shows the generic error, the message "24" shows the code-24 string, and any
                // other message, including non-numeric text such as "abc" (which parses to 0),
                // goes to showErrorCodeDialog unchanged. Error types not listed here show nothing.
                switch (errorType) {
                    case update:
                        showUpdateDialog();
                        break;
                    case error:
                    case noNetwork:
                        if (TextUtils.isEmpty(message)) {
                            showErrorDialog(getActivity().getString(R.string.point_takeover_dialog_error_message));
                        } else {
                            int errorCode = 0;
                            try {
                                errorCode = Integer.parseInt(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (errorCode == 24) {
                                showErrorDialog(getActivity().getString(R.string.IDS_DEVICE_CHANGE_DIALOG_ERROR_CODE_24));
                            } else {
                                showErrorCodeDialog(message);
                            }
                        }
                        break;
                }
            }
        },
                getTokenAuthFirebase(getActivity()));
    }

    /**
     * Written by the check bar's cancel button and reset by takeOverCheckData, and read only in
     * that method's callbacks. The download and save steps do not consult it.
     */
    private boolean isCancelCheckingData = false;

    /**
     * Fills the shared takeover_dialog layout with the confirm texts and makes the notice visible.
     * The negative button starts takeOverGetData; the positive button has no listener and only
     * closes the dialog.
     */
    private void showConfirmTakeOver() {
        if (getActivity() == null) {
            return;
        }

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View viewDialog = layoutInflater.inflate(R.layout.takeover_dialog, null, false);

        if (viewDialog == null) {
            return;
        }

        TextView textView = (TextView)viewDialog.findViewById(R.id.textView_takeoverTitle);
        if (textView != null) {
            textView.setText(R.string.take_over_confirm_title);
        }

        textView = (TextView)viewDialog.findViewById(R.id.textView_takeoverDescription);
        if (textView != null) {
            textView.setText(R.string.take_over_confirm_get_data_msg);
        }

        textView = (TextView)viewDialog.findViewById(R.id.textView_takeoverNotice);
        if (textView != null) {
            textView.setText(R.string.take_over_confirm_get_data_notice);
            textView.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilderInstance(getActivity());
        alertDialogBuilder.setView(viewDialog);
        alertDialogBuilder.setNegativeButton(getActivity().getString(R.string.take_over_confirm_btn_get_data), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Get data
                takeOverGetData();
            }
        });

        alertDialogBuilder.setPositiveButton(getActivity().getString(R.string.take_over_confirm_btn_cancel), null);

        try {
            // show() creates the dialog window, hide() hides it at once, the window gets a
            // transparent background, and the dialog is shown again after SHOW_DAIALOG_DELAY_TIME.
            // If any of this throws, the empty catch means no dialog appears.
            final AlertDialog afterSubmitDialog = alertDialogBuilder.show();
            afterSubmitDialog.hide();
            afterSubmitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (afterSubmitDialog != null){
                        afterSubmitDialog.show();
                    }
                }
            }, SHOW_DAIALOG_DELAY_TIME);
        } catch (Exception e) {

        }
    }

    /**
     * Shows a non-cancelable bar with no buttons and asks PointManager for data using the cached
     * token. On success it finishes the bar, shows the success dialog and stores the area value it
     * received; failures are mapped to dialogs as in the check step.
     */
    private void takeOverGetData() {
        if (getActivity() == null) {
            return;
        }

        // Show progress taking over data
        showProgressHorizontal(getActivity().getString(R.string.IDS_DEVICE_CHANGE_DIALOG_TITLE_INHERITING),
                getActivity().getString(R.string.IDS_DEVICE_CHANGE_DIALOG_MSG_INHERITING),
                false,
                0,
                null,
                null,
                null,
                null);

        PointManager pointManager = new PointManager(getActivity().getApplicationContext());
        pointManager.takeoverGetDataWithTokenAuthFirebase(new PointManager.onGetDataWithTokenAuthFirebaseListener() {
            @Override
            public void onReg(final String currentArea) {
                if (getActivity() == null) {
                    return;
                }

                // The activity is captured now because getActivity() may return null after the 500
                // ms delay, while the area still has to be saved.
                final FragmentActivity activity = getActivity();
                finishLoadingAndHideProgressWithDelay(new OnDelayShowProgressListener() {
                    @Override
                    public void onFinish() {
                        showSuccessDialogMessage();

                        // Store current area into setting on DebugHelper
                        DebugHelper.saveStringValue(activity, "UserArea", "areaSelected", currentArea);
                    }
                });
            }

            // Same mapping as the check step's onFailed, but with no cancel check, because this
            // bar has no cancel button.
            @Override
            public void onFailed(PointManager.ErrorType errorType, String message) {
                if (getActivity() == null) {
                    return;
                }

                hideProgressHorizontal();

                switch (errorType) {
                    case update:
                        showUpdateDialog();
                        break;
                    case error:
                    case noNetwork:
                        if (TextUtils.isEmpty(message)) {
                            showErrorDialog(getActivity().getString(R.string.point_takeover_dialog_error_message));
                        } else {
                            int errorCode = 0;
                            try {
                                errorCode = Integer.parseInt(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (errorCode == 24) {
                                showErrorDialog(getActivity().getString(R.string.IDS_DEVICE_CHANGE_DIALOG_ERROR_CODE_24));
                            } else {
                                showErrorCodeDialog(message);
                            }
                        }
                        break;
                }
            }
        },
                getTokenAuthFirebase(getActivity()));
    }

    /**
     * Non-cancelable, and its only button restarts the app through OniActivity. Unlike the confirm
     * dialogs, it is not hidden after the first show(), so it is visible before the 300 ms
     * re-show.
     */
    public void showSuccessDialogMessage(){
        if (getActivity() == null) {
            return;
        }

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View viewDialog = layoutInflater.inflate(R.layout.takeover_dialog, null, false);

        if (viewDialog == null) {
            return;
        }

        TextView textView = (TextView)viewDialog.findViewById(R.id.textView_takeoverTitle);
        if (textView != null) {
            textView.setText(R.string.take_over_success_title);
        }

        textView = (TextView)viewDialog.findViewById(R.id.textView_takeoverDescription);
        if (textView != null) {
            textView.setText(R.string.take_over_success_msg);
        }

        textView = (TextView)viewDialog.findViewById(R.id.textView_takeoverNotice);
        if (textView != null) {
            textView.setText(R.string.take_over_success_notice);
            textView.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilderInstance(getActivity());
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(viewDialog);
        alertDialogBuilder.setPositiveButton(getActivity().getString(R.string.take_over_btn_close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    ((OniActivity) getActivity()).restartApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            final AlertDialog afterSubmitDialog = alertDialogBuilder.show();
            afterSubmitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    afterSubmitDialog.show();
                }
            }, 300);
        } catch (Exception e) {

        }
    }

    /**
     * Shown when the check reports no data. The save button calls getTakeOverCode with a null
     * email, so the cached token is sent instead. Cancel only closes the dialog.
     */
    private void showDescriptionIssueDialog() {
        //DescriptionIssue Dialog action
        if (getActivity() == null) {
            return;
        }

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View viewDialog = layoutInflater.inflate(R.layout.takeover_dialog, null, false);

        if (viewDialog == null) {
            return;
        }

        TextView textView = (TextView)viewDialog.findViewById(R.id.textView_takeoverTitle);
        if (textView != null) {
            textView.setText(R.string.IDS_DEVICE_CHANGE_DIALOG_TITLE_CONFIRME_SAVE);
        }

        textView = (TextView)viewDialog.findViewById(R.id.textView_takeoverDescription);
        if (textView != null) {
            textView.setText(R.string.IDS_DEVICE_CHANGE_DIALOG_MSG_CONFIRME_SAVE);
        }

        textView = (TextView)viewDialog.findViewById(R.id.textView_takeoverNotice);
        if (textView != null) {
            textView.setText(R.string.IDS_DEVICE_CHANGE_DIALOG_WARNING_CONFIRME_SAVE);
            textView.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilderInstance(getActivity());
        alertDialogBuilder.setView(viewDialog);
        alertDialogBuilder.setNegativeButton(getActivity().getString(R.string.take_over_confirm_btn_save_data), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Save data on the server
                getTakeOverCode(null);
            }
        });

        alertDialogBuilder.setPositiveButton(getActivity().getString(R.string.take_over_confirm_btn_cancel), null);

        try {
            final AlertDialog afterSubmitDialog = alertDialogBuilder.show();
            afterSubmitDialog.hide();
            afterSubmitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (afterSubmitDialog != null){
                        afterSubmitDialog.show();
                    }
                }
            }, SHOW_DAIALOG_DELAY_TIME);
        } catch (Exception e) {

        }
    }

    /**
     * Non-cancelable and without the notice line. Close only dismisses it and leaves the user on
     * this fragment, whereas the download success dialog restarts the app.
     */
    public void showSuccessSaveDataDialog() {
        if (getActivity() == null) {
            return;
        }

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View viewDialog = layoutInflater.inflate(R.layout.takeover_dialog, null, false);

        if (viewDialog == null) {
            return;
        }

        TextView textView = (TextView)viewDialog.findViewById(R.id.textView_takeoverTitle);
        if (textView != null) {
            textView.setText(R.string.take_over_save_data_success_title);
        }

        textView = (TextView)viewDialog.findViewById(R.id.textView_takeoverDescription);
        if (textView != null) {
            textView.setText(R.string.take_over_save_data_success_message);
        }

        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilderInstance(getActivity());
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(viewDialog);
        alertDialogBuilder.setPositiveButton(getActivity().getString(R.string.take_over_btn_close), null);

        try {
            final AlertDialog afterSubmitDialog = alertDialogBuilder.show();
            afterSubmitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    afterSubmitDialog.show();
                }
            }, 300);
        } catch (Exception e) {

        }
    }

    //--------------------------------------------------------------------------------------
    //--------------------------------<Helpful Metod>---------------------------------------
    //--------------------------------------------------------------------------------------

    private void showToastMessage(String message) {
        try {
            Toast.makeText(TakeOverNewFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable saving bar and calls takeoverRegTokenAuthFirebase. The second
     * argument is the email when it is non-empty and otherwise the cached token; for example, the
     * null passed by showDescriptionIssueDialog sends the token. On success the bar finishes and
     * the save-success dialog appears.
     */
    private void getTakeOverCode(String email) {
        if (getActivity() == null) {
            return;
        }

        // Show progress saving data
        showProgressHorizontal(getActivity().getString(R.string.IDS_DEVICE_CHANGE_DIALOG_TITLE_SAVING),
                getActivity().getString(R.string.IDS_DEVICE_CHANGE_DIALOG_MSG_SAVING),
                false,
                0,
                null,
                null,
                null,
                null);

        PointManager pointManager = new PointManager(getActivity().getApplicationContext());
        pointManager.takeoverRegTokenAuthFirebase(new  PointManager.onRegTokenFirebaseListener() {
            @Override
            public void onReg() {
                if (getActivity() == null) {
                    return;
                }

                finishLoadingAndHideProgressWithDelay(new OnDelayShowProgressListener() {
                    @Override
                    public void onFinish() {
                        showSuccessSaveDataDialog();
                    }
                });
            }

            @Override
            public void onFailed(PointManager.ErrorType errorType, String message) {
                if (getActivity() == null) {
                    return;
                }

                hideProgressHorizontal();

                // Same error mapping as the check and download steps: update, then empty message,
                // then code 24, then any other raw message.
                switch (errorType) {
                    case update:
                        showUpdateDialog();
                        break;
                    case error:
                    case noNetwork:
                        if (TextUtils.isEmpty(message)) {
                            showErrorDialog(getActivity().getString(R.string.point_takeover_dialog_error_message));
                        } else {
                            int errorCode = 0;
                            try {
                                errorCode = Integer.parseInt(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (errorCode == 24) {
                                showErrorDialog(getActivity().getString(R.string.IDS_DEVICE_CHANGE_DIALOG_ERROR_CODE_24));
                            } else {
                                showErrorCodeDialog(message);
                            }
                        }
                        break;
                }
            }
        },
                TextUtils.isEmpty(email) ? getTokenAuthFirebase(getActivity()) : email,
                false);
    }

    /**
     * Uses the general layout, with the message in a WrapTextView. Its OK button returns to the
     * title fragment, so every error shown this way takes the user off this screen.
     */
    private void showErrorDialog(String errorMessage) {
        if (getActivity() == null) {
            return;
        }

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View viewDialog = layoutInflater.inflate(R.layout.dialog_takeover_general, null, false);

        if (viewDialog == null) {
            return;
        }

        ((WrapTextView) viewDialog.findViewById(R.id.textView_takeoverMessage)).setText(errorMessage);

        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilderInstance(getActivity());
        alertDialogBuilder.setView(viewDialog);
        alertDialogBuilder.setPositiveButton(getString(R.string.point_takeover_dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (fragmentListener != null) {
                    fragmentListener.changeFragment(FragmentConstant.TITLE_FRAGMENT, new Bundle());
                }
            }
        });
        try {
            // Here the dialog is not hidden before the re-show. If the delayed show fails, the
            // failure is only logged.
            final AlertDialog alertDialog = alertDialogBuilder.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        LogUtils.logD("PointHistoryFragment", "failed to show alert");
                    }
                }
            }, SHOW_DAIALOG_DELAY_TIME);
        } catch (Exception e) {

        }
    }

    /**
     * Formats the code into take_over_notice_error_code and adds a contact button that closes the
     * dialog and opens the contact screen with the same code. Close only dismisses the dialog.
     */
    private void showErrorCodeDialog(final String errorCode) {
        if (getActivity() == null) {
            return;
        }

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View viewDialog = layoutInflater.inflate(R.layout.takeover_dialog_notice, null, false);

        if (viewDialog == null) {
            return;
        }

        TextView textView = (TextView)viewDialog.findViewById(R.id.tvErrorCode);
        textView.setText(getString(R.string.take_over_notice_error_code, errorCode));

        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilderInstance(getActivity());
        alertDialogBuilder.setView(viewDialog);
        alertDialogBuilder.setPositiveButton(getString(R.string.take_over_btn_close), null);

        try {
            final AlertDialog alertDialog = alertDialogBuilder.show();

            // The click listener is attached after show() so it can capture alertDialog and
            // dismiss it. The button is part of the inflated layout, so it can be found through
            // viewDialog.
            View view = viewDialog.findViewById(R.id.btnContact);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss current dialog
                    try {
                        if (null != alertDialog) {
                            alertDialog.dismiss();
                        }
                    } catch (Exception ignored) {
                    }
                    // Open Contact screen
                    goToContact(errorCode);
                }
            });

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        LogUtils.logD("PointHistoryFragment", "failed to show alert");
                    }
                }
            }, SHOW_DAIALOG_DELAY_TIME);
        } catch (Exception e) {
        }
    }

    /**
     * Passes the code under "extra_error_code" to the contact fragment. Does nothing when the
     * fragment is detached or the host is not an OniActivity.
     */
    private void goToContact(String errorCode) {
        final FragmentActivity activity = getActivity();
        if (null == activity || !(activity instanceof OniActivity)) {
            return;
        }

        Bundle data = new Bundle();
        data.putString("extra_error_code", errorCode);

        ((OniActivity) activity).changeFragment(FragmentConstant.CONTACT_FRAGMENT, data);
    }

    /**
     * Delegates to OniActivity.showForceUpdateDialog. When the host is not an OniActivity or the
     * fragment is detached, no dialog is shown, even though the bar was already dismissed.
     */
    private void showUpdateDialog() {
        final FragmentActivity activity = getActivity();
        if (null == activity || !(activity instanceof OniActivity)) {
            return;
        }

        ((OniActivity) activity).showForceUpdateDialog();
    }

    /**
     * Continuation given to signOut; signIn uses it to launch the Google sign-in intent only after
     * signing out.
     */
    public interface OnSignOutListener {
        void onSignOut();
    }
}
