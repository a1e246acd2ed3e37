/*
 * Fragment screen for spending points on one content item. It shows the item's title, thumbnail,
 * description, expiry, cost and the user's point total. On each resume it restores point data
 * through PointManager, which refreshes the exchange history and the total; a date/time error from
 * the server sends every main button to a prompt for the device date settings. Exchanging opens a
 * confirm dialog, calls PointManager.exchange and then offers to save data. Saving runs a callback
 * chain: Google API client, sign-out, Google sign-in, Firebase credential sign-in, ID token,
 * server data check, confirmation, then upload. Each async callback re-checks that the activity is
 * still alive before touching the shared dialog and progress fields.
 */
package com.selraren.oni.point;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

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
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.StringParam;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.DialogExchangePointBinding;
import com.selraren.oni.databinding.DialogTakeoverGeneralBinding;
import com.selraren.oni.databinding.FrmExchangePointBinding;
import com.selraren.oni.databinding.TakeoverDialogBinding;
import com.selraren.oni.databinding.TakeoverDialogNoticeBinding;
import com.selraren.oni.datamanager.FileManager;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.entity.SituationInfoParseData;
import com.selraren.oni.entity.situation.TopSituationListData;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.fragment.FrmTakeOver;
import com.selraren.oni.network.CustomHttpRequest;
import com.selraren.oni.network.HttpConnectionHandler;
import com.selraren.oni.point.data.CurrentPointData;
import com.selraren.oni.point.data.PointData;
import com.selraren.oni.point.dialog.PointProgressManager;
import com.selraren.oni.situationlist.provider.TopSituationListProvider;
import com.selraren.oni.situationlist.support.SituationListItemManager;
import com.selraren.oni.utils.DateTimeUtils;
import com.selraren.oni.utils.DebugHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because initGoogleApi passes this fragment to
 * enableAutoManage, so unresolvable Google connection errors arrive in onConnectionFailed.
 */
public class ExchangePointFragment extends BaseFragment  implements GoogleApiClient.OnConnectionFailedListener {

	private static final String HTTP_END = "</a>";
	private static final String HTTP_START = "<a href=\"\">";
    private static final String TAG = "ExchangePoint";
    private static final String SITUATION_RESOURCES = "/situationResources/";
	private static final boolean IS_NOT_CHECK_DATE = false;
    private FrmExchangePointBinding binding;
    private PointProgressManager mProgressManager = null;
    /**
     * True after each resume. Set false just before opening the FAQ web view, the contact screen
     * or a trial item, and exposed through isBackTitle().
     */
    private boolean mIsBackTitle = true;
    private CurrentPointData mCurrentPoint = null;
	private AlertDialog mAlertDialog = null;
    /**
     * Reset on every resume, then set by a date/time failure from restore or by exchange result
     * -11; while true, the exchange, buy, FAQ and inquiry buttons only show the date-settings
     * prompt.
     */
    private boolean mIsDateTimeError = false;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set when the user presses the button on the data-check progress dialog; the check callbacks
     * test it first and do nothing once it is set.
     */
    private boolean isCancelCheckingData = false;
    /**
     * Main-thread handler shared by the progress tick loop and by the delayed hide in
     * finishLoadingAndHideProgressWithDelay, which removes the tick runnable before posting its
     * own.
     */
    private Handler mHandlerUpdateProgress = new Handler();
    private ProgressDialog progressDialog;
	private ProgressDialog progressHorizontalDialog;
    /**
     * Simulated progress value for progressHorizontalDialog: it climbs by one per tick up to 95
     * and is only forced to 100 when the server answers.
     */
    private int currentProgress;
	private AlertDialog dialogRequestSettingDateTime;
    private FirebaseAuth mAuth;

    /**
     * Each run calls startScheduleUpdateProgress, which re-posts this same runnable, giving a
     * self-repeating tick until 95 or until removeCallbacks stops it.
     */
    private Runnable mRunnableUpdateProgress = new Runnable() {
        @Override
        public void run() {
            startScheduleUpdateProgress();
        }
    };
    /**
     * 900 by 504 is the reference aspect ratio used to size the thumbnail frame height from an
     * available width.
     */
    private final int THUMBNAIL_WIDTH = 900;
    private final int THUMBNAIL_HEIGHT = 504;
    /**
     * Pixel size of the last bitmap shown; both stay 0 until a bitmap arrives, and then the frame
     * width is taken from the bitmap's own ratio.
     */
    private int realThumbnailWidth = 0;
    private int realThumbnailHeight = 0;
    private static final String BUNDLE_BITMAP_KEY = "bundle.bitmap.key";
    /**
     * Key under which the HTTP request's result map carries the decoded thumbnail Bitmap.
     */
    private static final String BITMAP_KEY = "BITMAP";

    /**
     * The arguments bundle starts empty; the exchange.point.* keys read throughout this class are
     * absent until someone puts them into it.
     */
    public static ExchangePointFragment newInstance() {
        ExchangePointFragment fragment = new ExchangePointFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadControlsAndResize(View view) {
        // Every later use of binding depends on this having run first.
        binding = FrmExchangePointBinding.bind(view);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null || activity.isFinishing()) return;

        // Created before initLayoutSetting because setData may already show progress while the
        // thumbnail downloads.
        mProgressManager = new PointProgressManager(activity);
        initLayoutSetting();
    }

    /**
     * Shows progress and asks the server for restore data. On success it replaces the local
     * exchange history, stores the current point object and shows the total. On failure it hides
     * progress and records the date/time flag. A date error opens the settings prompt; any other
     * error goes to createErrorMessage with result code 0. For a plain error type, code 0 lands in
     * its default branch: a generic message that stays on this screen.
     */
    private void restoreSituationData(ActMain actMain) {
        mProgressManager.handleShowProgress(true);
        PointManager mPointManager = new PointManager(actMain.getApplicationContext());
        mPointManager.getRestoreData(new PointManager.onRestoreDataListener() {
            @Override
            public void onRestoreData(PointData pointData) {
                if (activity == null || activity.isFinishing()) return;

                try {
                    onRestoreList(pointData);
                    // Kept in a field because the buy buttons later pass it to gotoBuyPoint; until
                    // this line runs it is null.
                    mCurrentPoint = pointData.getCurrentPoint();
                    inputPointData(mCurrentPoint);
                    mProgressManager.handleShowProgress(false);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(PointManager.ErrorType errorType, boolean isDateTimeError) {
                if (activity == null || activity.isFinishing()) return;

                try {
                    mProgressManager.handleShowProgress(false);
                    mIsDateTimeError = isDateTimeError;
                    if (isDateTimeError) {
                        showRequestSettingDateTime();
                        return;
                    }

                    createErrorMessage(errorType, 0);
                } catch (Exception e) {
                }
            }
        });
    }

	/**
	 * The dialog is built once and reused, and show is skipped while it is already visible, so
	 * repeated taps never stack copies. OK opens the system date settings; cancel has no listener
	 * and only closes it.
	 */
	private void showRequestSettingDateTime() {
		try {
			if (activity == null || activity.isFinishing()) return;

			if (dialogRequestSettingDateTime == null) {
				dialogRequestSettingDateTime = DialogUtils.createAlertDlg(activity,
						R.string.dialog_request_setting_date_time_title,
						R.string.dialog_request_setting_date_time_msg, false,
						R.string.point_takeover_dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_DATE_SETTINGS);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, R.string.exchange_point_dialog_cancel,
						null);
			}

			if (!dialogRequestSettingDateTime.isShowing()) {
				dialogRequestSettingDateTime.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setLayout wires the buttons, setData fills the header, description and thumbnail, and
	 * setItemData fills the expiry and cost texts.
	 */
	private void initLayoutSetting() {
        setLayout();
        setData();
        setItemData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset before the activity check so a fragment returning from the FAQ, contact or trial
        // screen reports true again.
        mIsBackTitle = true;
        if (activity == null || activity.isFinishing()) return;

        // Tells the activity this screen is showing and hands it this fragment's arguments; the
        // back and finish paths call it with false and null.
        activity.setShowingExChangePoint(true, getArguments());
		activity.needShowNoticeDisableDevMode();
		mIsDateTimeError = false;
		// Restore runs on every resume, so coming back from the buy screen shows the new point
		// total.
		restoreSituationData(activity);
	}

	/**
	 * Dismisses the restore progress and whichever dialog mAlertDialog currently holds, so none
	 * survive into the paused state; dialogs never stored there are not affected.
	 */
	@Override
	public void onPause() {
		super.onPause();
        if (mProgressManager != null) {
            mProgressManager.forceDismissProgress();
        }

		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}

		try {
			activity.releaseSituationListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without a view, binding's controls are not available, so no listeners are set.
	 */
	private void setLayout() {
        if (getView() == null) return;

        // Back clears the showing flag on the activity before switching to the home fragment, the
        // same pair used by onExchangePointFinished.
        binding.layoutHeaderPoint.imageButtonBack.setOnClickListener(view -> {
            if (activity == null || activity.isFinishing() || (!isClickAble())) return;

            activity.setShowingExChangePoint(false, null);
            activity.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
        });

        // The date/time check comes before the dialog, so a device with a bad clock never reaches
        // the exchange request.
        binding.imageButtonExchange.setOnClickListener(view -> {
            if (!isClickAble()) return;
            if (mIsDateTimeError) {
                showRequestSettingDateTime();
                return;
            }

            showBuyDialog();
        });

        binding.imageButtonBuy.setOnClickListener(view -> {
            if (activity == null || activity.isFinishing())return;
            if (!isClickAble()) return;
			// When the activity reports that its developer-mode notice applies, the tap stops
			// here.
			if (activity.needShowNoticeDisableDevMode()) return;
			if (mIsDateTimeError) {
				showRequestSettingDateTime();
				return;
			}

			// mCurrentPoint is null until restore succeeds; gotoBuyPoint then hits a
			// NullPointerException inside its try, and nothing happens.
			gotoBuyPoint(mCurrentPoint);
		});

        binding.buttonFaq.setOnClickListener(view -> {
            if (activity == null || activity.isFinishing() || (!isClickAble())) return;

            if(mIsDateTimeError)
            {
                showRequestSettingDateTime();
                return;
            }
            // Cleared before leaving so isBackTitle reports false while the web view is open.
            mIsBackTitle = false;
            activity.openWebView("https://help.example/support/jp/help/", false);
        });

        binding.buttonInquiry.setOnClickListener(view -> {
            if (!isClickAble()) return;
            if(mIsDateTimeError)
            {
                showRequestSettingDateTime();
                return;
            }
            mIsBackTitle = false;
            gotoContact();
        });
	}

    /**
     * TRIAL 状况のタップイベントを登録します。
     */
    private void setTrailSituationListener() {
        try {
            if (activity == null || activity.isFinishing() || getView() == null) return;
            if (getArguments() == null) return;
            if (getArguments().getBoolean("exchange.point.has.trial.key", false)) {
                binding.frameContainerBtnTrail.setVisibility(View.VISIBLE);
                binding.btnTrail.setOnClickListener(view -> {
                    if(!isClickAble()) return;
                    checkAndPlaySituationTrail();
                });
                binding.imageViewThumbnail.setOnClickListener(view -> {
                    if(!isClickAble()) return;
                    checkAndPlaySituationTrail();
                });
            } else {
                binding.frameContainerBtnTrail.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
	 * Problem or Inquiry(不具合、問い合わせ) へ遷移
	 */
	private void gotoContact() {
        // Opens the contact screen with an empty bundle, unlike goToContact, which passes an error
        // code.
        if (activity == null || activity.isFinishing()) return;
        activity.changeFragment(FragmentConstant.FRM_CONTACT, new Bundle());
	}

	private void inputPointData(CurrentPointData currentPoint) {
        if (getView() == null) return;

		if (currentPoint != null) {
            // Shows the sum of free and paid points; for example, free 30 and paid 120 display
            // "150". A null argument leaves the previous text.
            binding.textViewPoint.setText(String.valueOf(currentPoint.getFreePoint() + currentPoint.getPayPoint()));
		}
	}

    /**
     *
     * 購入画面へ
     * @param currentPoint 表示する現在のポイント状態
     */
    private void gotoBuyPoint(CurrentPointData currentPoint) {
        // Puts BuyPointFragment into contentsFrameLayout with the same free+paid total as a
        // string. Adding to the back stack lets back return here, where onResume restores and
        // refreshes the total.
        try {
            String currentPointStr = String.valueOf(currentPoint.getPayPoint() + currentPoint.getFreePoint());
            FragmentTransaction fm = getFragmentManager().beginTransaction();
            fm.addToBackStack(null);
            fm.replace(R.id.contentsFrameLayout, BuyPointFragment.getInstance(currentPointStr));
            fm.commit();
        } catch (Exception e) {
        }
    }

	/**
	 * 購入ダイアログ表示
	 */
	private void showBuyDialog() {
		// Builds the title as "title(character name)" and checks today against the end date from
		// the arguments, with no start date given. Out of period, it shows an error whose OK
		// returns home. Otherwise it fills the custom layout with the cost text and formatted
		// expiry. Its exchange button reads the item key and calls exchangePoint.
		if (activity == null || activity.isFinishing()) return;
		if(getArguments() == null) return;

		try {
			String rawTitle = this.getArguments().getString("exchange.point.title.key");
			String title = createDialogTitle(rawTitle);
            if (title == null) return;

            String endDate = this.getArguments().getString("exchange.point.end.date.key");
            // The caller tag passed to getTodayShortDateTimeStr is only a label for that helper.
            String todayTimeStr = DateTimeUtils.getTodayShortDateTimeStr("showBuyDialog");

            if(!DateTimeUtils.isValidDateTime(todayTimeStr, null, endDate))
            {
                //無効（期間外）
                showErrorDialog(getString(R.string.point_takeover_dialog_error_out_of_period), true);
                return;
            }
            String showEndDate = createShowDateString(activity, endDate);
            String havePoint = this.getArguments().getString("exchange.point.have.point.key");
            // The cost from the arguments is inserted into a resource string that is then rendered
            // as HTML on the next lines.
            String exchangeDescription = getString(R.string.exchange_point_dialog_exchangeDescription, havePoint);

            DialogExchangePointBinding rootLayout = DialogExchangePointBinding.inflate(activity.getLayoutInflater(), null, false);
            rootLayout.textViewExchangeDescriptionTitle.setText(title);
            rootLayout.textViewExchangeDescription.setText(Html.fromHtml(exchangeDescription));
            rootLayout.textViewExpirationDate.setText(showEndDate);

            // Stored in mAlertDialog so onPause can dismiss it; the cancel button has no listener.
            mAlertDialog = DialogUtils.createCustomAlertDlg(activity, rootLayout.getRoot(), R.string.exchange_point_dialog_exchange, (dialogInterface, i) -> {
                if (getArguments() == null) return;

                String itemName = getArguments().getString("exchange.point.item.key");
                // showEndDate, not the raw end date, is passed on and later written into the
                // exchange history.
                exchangePoint(itemName, title, showEndDate);
            }, R.string.exchange_point_dialog_cancel, null);
            mAlertDialog.show();
		} catch (Exception e) {
        }
    }

	/**
	 * ポイント不足ダイアログ表示
	 */
	private void showNotEnoughPointDialog() {
        // Close has no action. The buy button repeats the buy button's activity, clickability and
        // developer-mode checks before going to the buy screen.
        if (activity == null || activity.isFinishing()) return;

        try {
            View rootLayout = activity.getLayoutInflater().inflate(R.layout.dialog_not_enough_point, null, false);
            mAlertDialog = DialogUtils.createCustomAlertDlg(activity, rootLayout, R.string.take_over_btn_close, null, R.string.exchange_point_buy_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (activity == null || activity.isFinishing()) return;
                    if (!isClickAble()) return;
                    if (activity.needShowNoticeDisableDevMode()) return;

                    gotoBuyPoint(mCurrentPoint);
                }
            });
            mAlertDialog.show();
        } catch (Exception e) {
        }
	}

	/**
	 * ポイント交換処理
     *
	 * @param itemName 状況アイテム名
	 * @param title タイトル
	 * @param endDate 表示用の終了日
	 */
	private void exchangePoint(final String itemName, final String title, final String endDate) {
		// Shows progress and sends the exchange request for itemName. Success hides progress and
		// records the exchange in local history with the server date and display end date. It then
		// reloads the activity's history list, shows the success dialog and logs an analytics
		// event. Failure hides progress, then either switches to the date prompt or maps the error
		// through createErrorMessage.
		if (activity == null || activity.isFinishing()) return;

		if (mProgressManager != null) {
            mProgressManager.handleShowProgress(true);
		}
		PointManager pointManager = new PointManager(activity.getApplicationContext());
        pointManager.exchange(itemName, new PointManager.OnSuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                if (activity == null || activity.isFinishing()) return;

                if (mProgressManager != null) {
                    mProgressManager.handleShowProgress(false);
                }
                // Server time from the response is what goes into the history record, not the
                // device clock.
                String serverDate = jsonObj.optString("serverDate");
                PointHistoryManager.addSituationToPointHistoryData(activity.getApplicationContext(), serverDate, endDate, itemName);
                activity.reloadHistoryList();
                showSuccessDialog(title);
                try {
					// Analytics is wrapped separately so a logging failure cannot undo the success
					// handling above.
					AnalyticsManager.sendLogFirebaseWithSuffix(activity, "ポイントを使ってコンテンツに交換完了", "Exchange_item", new StringParam("itemName", itemName), true, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new PointManager.OnErrorListener() {
            @Override
            public void onFailed(PointManager.ErrorType errorCode, int resultCode) {
                if (activity == null || activity.isFinishing()) return;
                if (mProgressManager != null) {
                    mProgressManager.handleShowProgress(false);
                }

				// Result code -11 is handled like a date/time error: the flag is set so later
				// button taps keep redirecting to the settings prompt.
				if (resultCode == -11) {
					mIsDateTimeError = true;
					showRequestSettingDateTime();
					return;
				}

                createErrorMessage(errorCode, resultCode);
            }
        });
	}

	/**
	 * 交換成功ダイアログ
	 * @param title
	 */
	private void showSuccessDialog(String title) {
        // OK on this dialog leads straight into the save-data prompt; the dialog has no other
        // button.
        try {
            if (activity == null || activity.isFinishing()) return;

            mAlertDialog = DialogUtils.createAlertDlg(activity, title, getString(R.string.point_takeover_dialog_exchange_completion_message), false, getString(R.string.point_takeover_dialog_exchange_completion_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showRequestSaveDataDialog();
                }
            });
            mAlertDialog.show();
        } catch (Exception e) {
        }
    }

	/**
	 * A single indeterminate, non-cancelable dialog is created once and shown again on each call;
	 * it covers the sign-in steps until hideProgress runs.
	 */
	private void showProgress() {
		try {
			if (activity == null || activity.isFinishing()) return;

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

	private void hideProgress() {
		try {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exit path used by most dialogs in the save flow: clear the activity's showing flag, then
	 * switch to the home fragment.
	 */
	private void onExchangePointFinished() {
		try {
			if (activity == null || activity.isFinishing()) return;
            activity.setShowingExChangePoint(false, null);
            activity.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
		} catch (Exception e) {
        }
    }

	/**
	 * 交換後にデータ保存を促すダイアログを表示
	 */
	private void showRequestSaveDataDialog() {
        // After an exchange, save starts the Google and Firebase login chain, and cancel leaves
        // for the home screen.
        try {
            if (activity == null || activity.isFinishing()) return;

            mAlertDialog = DialogUtils.createAlertDlg(activity, 0, R.string.msg_request_save_data_exchanged, false, R.string.take_over_confirm_btn_save_data, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkLoginAndGetToken();
                }
            }, R.string.take_over_confirm_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onExchangePointFinished();
                }
            });
            mAlertDialog.show();
        } catch (Exception e) {
        }
    }

	/**
	 * The spinner shown here stays up through the sign-in activity and is hidden in
	 * onActivityResult or in the token callback. A failed or suspended connection shows the
	 * generic error dialog, whose OK goes home.
	 */
	private void checkLoginAndGetToken() {
		showProgress();
        initGoogleApi(new OnGoogleApiConnectionCallBack() {
            @Override
            public void onConnected() {
                signIn();
            }

            @Override
            public void onFailed() {
                try {
                    if (activity == null || activity.isFinishing()) return;

                    showErrorDialog(activity.getString(R.string.point_takeover_dialog_error_message));
                } catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

    /**
     * Reuses an already connected client by calling onConnected at once. Otherwise it builds a
     * client that asks for an ID token for the configured web client id, which
     * firebaseAuthWithGoogle needs, plus the email. enableAutoManage ties the client's connection
     * to the activity's lifecycle and reports unresolvable failures to this fragment. Build
     * exceptions are reported through onFailed.
     */
    private void initGoogleApi(final OnGoogleApiConnectionCallBack listener) {
        try {
            if (activity == null || activity.isFinishing()) return;

            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                if (listener != null) {
                    listener.onConnected();
                }
                return;
            }

            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestIdToken(getString(R.string.gc_web_client_id))
					.requestEmail()
					.build();

            mGoogleApiClient = new GoogleApiClient.Builder(activity).enableAutoManage(activity, this)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                            if (listener != null) {
								listener.onConnected();
							}
						}

						@Override
						public void onConnectionSuspended(int i) {
							if (listener != null) {
								listener.onFailed();
							}
						}
					}).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        } catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFailed();
			}
		}
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		DebugHelper.log(TAG, "onConnectionFailed:" + connectionResult);
		try {
			if (activity == null || activity.isFinishing()) return;

			// An unresolvable error has occurred and Google APIs (including Sign-In) will not
			// be available.
			showErrorDialog("Google Play Services error.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * stopAutoManage detaches the client from the activity before disconnect, so a later
	 * enableAutoManage on the same activity can register a new client.
	 */
	private void stopConnectGoogleApi() {
        try {
            if (mGoogleApiClient == null || activity == null || activity.isFinishing()) return;

            mGoogleApiClient.stopAutoManage(activity);
			mGoogleApiClient.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request code sent with the sign-in intent and matched in onActivityResult to tell its result
	 * apart.
	 */
	private static final int RC_SIGN_IN = 9001;

	/**
	 * Signs out first so any earlier Firebase and Google session is cleared, then launches the
	 * Google sign-in activity with the connected client.
	 */
	private void signIn() {
		signOut(new FrmTakeOver.OnSignOutListener() {
			@Override
			public void onSignOut() {
                try {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

	/**
	 * With a Firebase user present, it signs out of Firebase and then Google, and calls the
	 * listener from the Google sign-out result callback. With no current user, the listener runs
	 * at once. If an exception is thrown, the listener is still called, so sign-in proceeds.
	 */
	private void signOut(final FrmTakeOver.OnSignOutListener listener) {
		try {
			if (activity == null || activity.isFinishing()) return;

			FirebaseUser currentUser = getFirebaseAuth().getCurrentUser();
			if (currentUser != null) {
				getFirebaseAuth().signOut();
				if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
					Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
							new ResultCallback<Status>() {
								@Override
								public void onResult(@NonNull Status status) {
									if (listener != null) {
										listener.onSignOut();
									}
								}
							});
				}
			} else {
				listener.onSignOut();
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onSignOut();
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
            if (requestCode == RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				if (result.isSuccess()) {
					// Google Sign In was successful, authenticate with Firebase
					GoogleSignInAccount account = result.getSignInAccount();
					firebaseAuthWithGoogle(account);
				} else {
					// Google Sign In failed, update UI appropriately
					DebugHelper.log(TAG, "login failed");
					hideProgress();
					showErrorDialog("Can not login.");
				}
            } else {
                hideProgress();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * FirebaseAuth is fetched lazily and cached in mAuth for the later sign-in and sign-out calls.
	 */
	private FirebaseAuth getFirebaseAuth() {
        if (mAuth == null) {
            mAuth = FirebaseAuth.getInstance();
        }
        return mAuth;
    }

	/**
	 * Turns the Google ID token into a Firebase credential and signs in. The listener is bound to
	 * the activity so it is dropped when the activity stops. On success it asks for a fresh ID
	 * token, with true forcing a refresh, and hands it to takeOverCheckData. Every failure branch
	 * hides the spinner and shows an error dialog whose OK goes home.
	 */
	private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
		if (activity == null || activity.isFinishing()) return;
		DebugHelper.log(TAG, "firebaseAuthWithGoogle~> getId:" + acct.getId());
		AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
		getFirebaseAuth().signInWithCredential(credential)
				.addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(@NonNull Task<AuthResult> task) {
						try {
							if (activity == null || activity.isFinishing()) return;

							if (task.isSuccessful()) {
								// Sign in success, update UI with the signed-in user's information
								DebugHelper.log(TAG, "signInWithCredential:success");
								getFirebaseAuth().getCurrentUser().getIdToken(true)
										.addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
											public void onComplete(@NonNull Task<GetTokenResult> task) {
												if (activity == null || activity.isFinishing()) return;
												hideProgress();
												try {
													if (task.isSuccessful()) {
														// Send token to your backend via HTTPS
														String idToken = task.getResult().getToken();
														DebugHelper.log(TAG, "idToken received");
														takeOverCheckData(idToken);
													} else {
														showErrorDialog("Can not login.");
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
							} else {
								// If sign in fails, display a message to the user.
								hideProgress();
								DebugHelper.log(TAG, "signInWithCredential:failure ->" + task.getException().getMessage());
								showErrorDialog("Authentication failed.");
							}
						} catch (Exception e) {
							hideProgress();
							e.printStackTrace();
							try {
								if (activity == null || activity.isFinishing()) return;

								showErrorDialog(activity.getString(R.string.point_takeover_dialog_error_message));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Replaces the spinner with a horizontal progress dialog whose single button cancels, sets the
	 * cancel flag and goes home. It then asks the server whether saved data exists for this token.
	 * A result finishes the bar and shows the confirm dialog chosen by hasData. Errors hide the
	 * bar and pick a dialog by error type and result code.
	 */
	private void takeOverCheckData(final String token) {
		if (activity == null || activity.isFinishing()) return;

		hideProgress();
		showProgressHorizontal(activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_TITLE_DATA_CHECKING), activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_MSG_DATA_CHECKING), false, 0, activity.getString(R.string.point_takeover_dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isCancelCheckingData = true;
				onExchangePointFinished();
			}
		}, null, null);

		PointManager pointManager = new PointManager(activity.getApplicationContext());
		// Cleared before each request so a cancel from an earlier run does not silence this one.
		isCancelCheckingData = false;
		pointManager.takeoverCheckDataWithTokenAuthFirebase(new PointManager.onCheckDataWithTokenAuthFirebaseListener() {
			@Override
			public void onFinished(final boolean hasData, boolean isSameDevice) {
				if (isCancelCheckingData) return;
				if (activity == null || activity.isFinishing()) return;
				finishLoadingAndHideProgressWithDelay(new FrmTakeOver.OnDelayShowProgressListener() {
					@Override
					public void onFinish() {
						showDescriptionIssueDialog(token, hasData);
					}
				});

			}
		}, new PointManager.OnErrorListener() {
			@Override
			public void onFailed(PointManager.ErrorType errorType, int resultCode) {
				if (isCancelCheckingData) return;
				if (activity == null || activity.isFinishing()) return;
				hideProgressHorizontal();
				// noNetwork and error share one mapping: -1 shows the generic message, 24 the
				// invalid-token message, and any other code the error-code dialog with a contact
				// button. update opens the force-update dialog. Any other error type only hides
				// the progress.
				switch (errorType) {
					case noNetwork:
					case error:
						switch (resultCode) {
							case -1:
								showErrorDialog(activity.getString(R.string.point_takeover_dialog_error_message));
								break;
                            case 24:
                                //invalid token
                                showErrorDialog(activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_ERROR_CODE_24));
                                break;
                            default:
								showErrorCodeDialog(String.valueOf(resultCode));
								break;
						}
						break;
					case update:
						showUpdateDialog();
						break;
				}
			}
		}, token);
	}

	/**
	 * A new dialog is created on every call with a fixed maximum of 100. The tick loop starts
	 * unless the initial progress is already 100. A button is added only when its label is
	 * non-empty, so saveDataExchanged, which passes nulls, gets a dialog with no buttons.
	 */
	private void showProgressHorizontal(String title, String msg,
										boolean cancelAble, int progress,
										String positiveBtn, DialogInterface.OnClickListener positiveListener,
										String negativeBtn, DialogInterface.OnClickListener negativeListener) {
		try {
			if (activity == null || activity.isFinishing()) return;

			progressHorizontalDialog = new ProgressDialog(activity);
			progressHorizontalDialog.setMax(100);
			progressHorizontalDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressHorizontalDialog.setCancelable(cancelAble);
			progressHorizontalDialog.setTitle(title);
			progressHorizontalDialog.setMessage(msg);
			progressHorizontalDialog.setProgress(progress);

			currentProgress = progress;
			if (currentProgress != 100) {
				startScheduleUpdateProgress();
			}
			if (!TextUtils.isEmpty(positiveBtn)) {
				progressHorizontalDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveBtn, positiveListener);
			}
			if (!TextUtils.isEmpty(negativeBtn)) {
				progressHorizontalDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeBtn, negativeListener);
			}
			progressHorizontalDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the tick loop, jumps the bar to 100 and waits 500 ms before hiding it and calling the
	 * listener, so the full bar is visible briefly before the next dialog.
	 */
	private void finishLoadingAndHideProgressWithDelay(final FrmTakeOver.OnDelayShowProgressListener listener) {
		try {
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

	/**
	 * Advances one step every 10 ms while below 95. Starting from 0 that is about 95 ticks,
	 * roughly a second, after which the bar holds at 95 until the server answer sets 100.
	 */
	private void startScheduleUpdateProgress() {
		try {
			if (currentProgress < 95) {
				currentProgress++;
				progressHorizontalDialog.setProgress(currentProgress);
				mHandlerUpdateProgress.postDelayed(mRunnableUpdateProgress, 10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only dismisses; the dialog object stays in the field and is replaced by the next
	 * showProgressHorizontal call.
	 */
	private void hideProgressHorizontal() {
		try {
			if(progressHorizontalDialog != null) {
				progressHorizontalDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * hasData selects the title and message: one pair for an account that already has server data,
	 * another for a first save. Cancel goes home, and save calls saveDataExchanged with the same
	 * token and flag.
	 */
	private void showDescriptionIssueDialog(final String token, final boolean hasData) {
		if (activity == null || activity.isFinishing()) return;

		TakeoverDialogBinding rootLayout = TakeoverDialogBinding.inflate(activity.getLayoutInflater(), null, false);
		rootLayout.textViewTakeoverTitle.setText(hasData ? R.string.take_over_confirm_title : R.string.IDS_DEVICE_CHANGE_DIALOG_TITLE_CONFIRME_SAVE);
		rootLayout.textViewTakeoverDescription.setText(hasData ? R.string.take_over_confirm_save_data_msg : R.string.IDS_DEVICE_CHANGE_DIALOG_MSG_CONFIRME_SAVE);

        try {
            DialogUtils.createCustomAlertDlg(activity, rootLayout.getRoot(), false, R.string.take_over_confirm_btn_cancel, (dialogInterface, i) -> onExchangePointFinished(), R.string.take_over_confirm_btn_save_data, (dialogInterface, i) -> saveDataExchanged(token, hasData)).show();
        } catch (Exception e) {
        }
    }

	/**
	 * Shows a progress dialog with no buttons, so the upload cannot be cancelled. It sends the
	 * token and the existing-data flag to the server. Success finishes the bar and shows the
	 * success dialog; errors use the same mapping as the data check.
	 */
	private void saveDataExchanged(String token, boolean existDataInServer) {
		if (activity == null || activity.isFinishing()) return;

		showProgressHorizontal(activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_TITLE_SAVING), activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_MSG_SAVING), false, 0, null, null, null, null);

		PointManager pointManager = new PointManager(activity.getApplicationContext());
		pointManager.takeoverRegTokenAuthFirebase(new PointManager.OnSuccessListener() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				if (activity == null || activity.isFinishing()) return;
				finishLoadingAndHideProgressWithDelay(new FrmTakeOver.OnDelayShowProgressListener() {
					@Override
					public void onFinish() {
						showSuccessSaveDataDialog();
					}
				});
			}
		}, new PointManager.OnErrorListener() {
			@Override
			public void onFailed(PointManager.ErrorType errorType, int resultCode) {
				if (activity == null || activity.isFinishing()) return;
				hideProgressHorizontal();
				switch (errorType) {
					case noNetwork:
					case error:
						switch (resultCode) {
							case -1:
								showErrorDialog(activity.getString(R.string.point_takeover_dialog_error_message));
								break;
                            case 24:
                                //invalid token
                                showErrorDialog(activity.getString(R.string.IDS_DEVICE_CHANGE_DIALOG_ERROR_CODE_24));
                                break;
                            default:
								showErrorCodeDialog(String.valueOf(resultCode));
								break;
						}
						break;
					case update:
						showUpdateDialog();
						break;
				}
			}
		}, token, existDataInServer);
	}

	/**
	 * The only button closes the dialog and returns to the home screen.
	 */
	public void showSuccessSaveDataDialog() {
		if (activity == null || activity.isFinishing()) return;
		TakeoverDialogBinding rootLayout = TakeoverDialogBinding.inflate(activity.getLayoutInflater(), null, false);
		rootLayout.textViewTakeoverTitle.setText(R.string.take_over_save_data_success_title);
		rootLayout.textViewTakeoverDescription.setText(R.string.take_over_save_data_success_message);
        try {
            DialogUtils.createCustomAlertDlg(activity, rootLayout.getRoot(), false, R.string.take_over_btn_close, (dialogInterface, i) -> onExchangePointFinished()).show();
        } catch (Exception e) {
        }
    }

	/**
	 * Not stored in mAlertDialog, so onPause does not dismiss it; its OK always returns home.
	 */
	private void showErrorDialog(String message) {
		if (activity == null || activity.isFinishing()) return;
		DialogTakeoverGeneralBinding rootLayout = DialogTakeoverGeneralBinding.inflate(activity.getLayoutInflater(), null, false);
		rootLayout.textViewTakeoverMessage.setText(message);
        try {
            DialogUtils.createCustomAlertDlg(activity, rootLayout.getRoot(), false, R.string.point_takeover_dialog_ok, (dialogInterface, i) -> onExchangePointFinished()).show();
        } catch (Exception e) {
        }
    }

	/**
	 * 本ダイアログからエラーコードを表示して
	 * お問い合わせへ転換する
	 *
	 * @param errorCode 表示対象となるエラーコード
	 */
	private void showErrorCodeDialog(final String errorCode) {
		if (activity == null || activity.isFinishing()) return;
        TakeoverDialogNoticeBinding rootLayout = TakeoverDialogNoticeBinding.inflate(activity.getLayoutInflater(), null, false);
        rootLayout.tvErrorCode.setText(getString(R.string.take_over_notice_error_code, errorCode));
        try {
            final AlertDialog dialog = DialogUtils.createCustomAlertDlg(activity, rootLayout.getRoot(), R.string.take_over_btn_close, (dialogInterface, i) -> onExchangePointFinished());
            rootLayout.btnContact.setOnClickListener(view -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }

                goToContact(errorCode);
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

	/** contact page */
	private void goToContact(String errorCode) {
        // The code travels to the contact fragment under the "extra_error_code" bundle key.
        try {
            if (activity == null || activity.isFinishing()) return;
            Bundle bundle = new Bundle();
            bundle.putString("extra_error_code", errorCode);
            activity.changeFragment(FragmentConstant.FRM_CONTACT, bundle);
        } catch (Exception e) {
        }
    }

    /**
     * イベントErrorCodeに従いメッセージを生成
     *
     * @param errorCode エラー種別
     * @param resultCode 結果コード
     */
    private void createErrorMessage(PointManager.ErrorType errorCode, int resultCode) {
        if (activity == null || activity.isFinishing()) return;

        try {
            if (errorCode == PointManager.ErrorType.noNetwork) {
                //ネットワークに接続出来ません
                //ネットワーク接続を確認しもう一度実行してください
                showErrorDialog(getString(R.string.point_takeover_dialog_error_message), true);
            } else if (errorCode == PointManager.ErrorType.update) {
                showUpdateDialog();
            } else {
                //API判定の確認
                switch (resultCode) {
                    case 1:
                        //指定された期間外です
                        showErrorDialog(getString(R.string.point_takeover_dialog_error_out_of_period), true);
                        break;
                    case 2:
                        showErrorDialog(getString(R.string.point_takeover_dialog_error_aleady_exchange), true, getString(R.string.point_takeover_dialog_exchange_completion_ok));
                        break;

                    case 3:
                        //交換ポイントが不足しています
                        showNotEnoughPointDialog();
                        break;
                    default:
                        showErrorDialog(getString(R.string.point_takeover_dialog_error_message), false);
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 状況件名をダイアログ用に生成
     * : Dịch : Tạo tên tình huống để ra cho dialog
     *
     * @param rawTitle 変換対象状況件名 : Tên tình huống cần chuyển đổi
     * @return ダイアログ用の状況件名
     */
    private String createDialogTitle(String rawTitle) {
        // Appends the character name in parentheses; for example, "Rainy Day" and "Aki" give
        // "Rainy Day(Aki)".
        String charaName = getArguments().getString("exchange.point.chara.name.key");
        return rawTitle + "(" + charaName + ")";
    }

    /** setup item data */
    private void setData() {
        if (activity == null || activity.isFinishing()) return;
        if (getView() == null) return;
        if (getArguments() == null) return;

        String title = getArguments().getString("exchange.point.title.key");
        binding.layoutHeaderPoint.textViewTitle.setText(title);

        String itemName = getArguments().getString("exchange.point.item.key");
        if (itemName != null) {
            // The cache path is fixed and not keyed by itemName; whenever the file exists it is
            // decoded instead of downloading, and clearCacheThumbnailImgExchange is what removes
            // it.
            File thumbImgFile = cacheThumbnailImgExchange(activity);
            if (!thumbImgFile.exists()) {
                DebugHelper.log("thumbImgFile", "!thumbImgFile.exists()");
                if (mProgressManager != null) {
                    mProgressManager.handleShowProgress(true);
                }

                // The version placeholder is replaced on the next lines with the current resource
                // version directory. For item "abc" the path ends in
                // /situationResources/abc/_abc.jpg.
                String url = "http://contents.example/oniden/SITUATION_VERSION" + SITUATION_RESOURCES + itemName
						+ "/_" + itemName + ".jpg";
				String versionDirectory = OniApplication.getCurrentResourceVersion(activity);
                url = url.replace("SITUATION_VERSION", versionDirectory);
                CustomHttpRequest request = new CustomHttpRequest(url, 0, 2);
                request.setHandler(new HttpConnectionHandler() {
                    @Override
                    public void onHttpFailed(int responseCode, HashMap<String, Object> resultMap) {
                        if (activity == null || activity.isFinishing()) return;

                        if (getView() != null) {
                            adjustmentSituationThumbnail(null);
                        }

                        if (mProgressManager != null) {
                            mProgressManager.handleShowProgress(false);
                        }
                    }

                    @Override
                    public void onHttpCompleted(int result, HashMap<String, Object> resultMap) {
                        if (activity == null || activity.isFinishing()) return;

                        // Only result 0 with a Bitmap under BITMAP_KEY is treated as success; in
                        // every case the progress is hidden afterwards.
                        if (result == 0) {
                            if (resultMap != null && resultMap.containsKey(BITMAP_KEY)) {
                                Bitmap iconBitmap = (Bitmap) resultMap.get(BITMAP_KEY);
                                if (iconBitmap != null) {
                                    File cacheFile = cacheThumbnailImgExchange(activity);
                                    try (FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
                                        // Written at quality 100. If writing fails, including
                                        // running out of memory, the partial file is deleted so
                                        // the next visit downloads again instead of decoding a
                                        // broken file.
                                        iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                        outputStream.flush();
                                        outputStream.close();
                                    } catch (Exception | OutOfMemoryError e) {
                                        e.printStackTrace();
                                        cacheFile.delete();
                                    }
                                }

                                if (getView() != null) {
                                    adjustmentSituationThumbnail(iconBitmap);
                                }
                            }
                        }

                        if (mProgressManager != null) {
                            mProgressManager.handleShowProgress(false);
                        }
                    }
                });
                request.executeOnExecutor(true);
            } else {
                if (getView() == null) return;

                DebugHelper.log("thumbImgFile", "exists()");
                // BitmapFactory returns null for a file it cannot decode, and
                // adjustmentSituationThumbnail then falls back to the black background.
                Bitmap bitmap = BitmapFactory.decodeFile(thumbImgFile.getAbsolutePath());
                adjustmentSituationThumbnail(bitmap);
            }
        }

        String description = this.getArguments().getString("exchange.point.description.key");
        if (description != null) {
            // Pattern.quote makes the pattern match the two characters backslash and n literally,
            // so a stored "line1\nline2" becomes two real lines.
            description = description.replaceAll(Pattern.quote("\\n"), "\n");
        }
        binding.textViewDescription.setText(description);
    }

    /**
     * サムネイルキャッシュファイルを取得します。
     *
     * @param context コンテキスト
     * @return サムネイルキャッシュファイル
     */
    private File cacheThumbnailImgExchange(Context context) {
        return FileManager.getCacheFile(context, "cache_thumbnail_exchange", "ThumbnailImgExchange.jpg");
    }

    /** サムネイルキャッシュファイルを削除します。 */
    public static void clearCacheThumbnailImgExchange(Context context) {
        try {
            File imgFile = FileManager.getCacheFile(context, "cache_thumbnail_exchange", "ThumbnailImgExchange.jpg");
            if (imgFile.exists()){
                DebugHelper.log("imgFile.delete()", "success:" + imgFile.delete());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses with the buy-date format resource; a ParseException is printed and null is returned.
     */
    private Date convertStringToDate(Context context, String string){
        SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.point_buy_date_show_format));
        Date result = null;
        try {
            result = format.parse(string);
        } catch (ParseException e){
            e.printStackTrace();
        }
        return result;
    }

    private String convertDateToString(Context context, Date date){
        SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.point_history_date_show_format));
        return format.format(date);
    }

    /**
     * 期間の表示文字列を生成
     *
     * @param context   コンテキスト
     * @param date      計算対象の日付文字列
     * @return 終了日
     */
    private String createShowDateString(Context context, String date) {
        String terminalEndDate;
        if (date == null || date.length() == 0) {
            //終了日
            terminalEndDate = getString(R.string.point_buy_date_non_end_date);
        } else {
            Date endDate = convertStringToDate(context, date);
            terminalEndDate = convertDateToString(context, endDate);
        }
        return terminalEndDate;
    }

    private void setItemData() {
        inputSituation();
    }

	/**
     * 交換する状況の情報をセット
     */
    private void inputSituation() {
        try {
            if (activity == null || activity.isFinishing()) return;

            String date = this.getArguments().getString("exchange.point.end.date.key");
            String showEndDate = createShowDateString(activity, date);
            binding.textViewExpirationDate.setText(showEndDate);

            String point = getArguments().getString("exchange.point.have.point.key");
            String pointExchangeCost = getString(R.string.exchange_point_exchange_message_point, point);
            binding.textViewExchangePoint.setText(pointExchangeCost);
        } catch (Exception e) {
        }
    }

    /**
     * Read by code outside this class; false means the user left for the FAQ, contact or trial
     * screen, and onResume sets it back to true.
     */
    public boolean isBackTitle() {
        return mIsBackTitle;
    }

	/**
	 * showErrorDialog : display error dialog no title
	 * @param message : message error
	 * @param isGoTop : return TOP category or not
	 */
	private void showErrorDialog(String message, final boolean isGoTop) {
		showErrorDialog(message, isGoTop, getString(R.string.point_takeover_dialog_ok));
	}

	/**
	 * showErrorDialog : display error dialog no title
	 * @param message : message error
	 * @param isGoTop : return TOP category or not
	 * @param btnText : text for button
	 */
    private void showErrorDialog(String message, final boolean isGoTop, String btnText) {
        try {
            if (activity == null || activity.isFinishing()) return;
            DialogTakeoverGeneralBinding rootLayout = DialogTakeoverGeneralBinding.inflate(activity.getLayoutInflater(), null, false);
            rootLayout.textViewTakeoverMessage.setText(message);
            mAlertDialog = DialogUtils.createCustomAlertDlg(activity, rootLayout.getRoot(), !isGoTop, btnText, (dialogInterface, i) -> {
                if (isGoTop) {
                    if (activity == null || activity.isFinishing()) return;

                    activity.setShowingExChangePoint(false, null);
                    activity.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
                }
            });
            mAlertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Replaces local exchange history with the server's exchanged list before loading it back for
     * the activity, so history mirrors the restore response.
     */
    public void onRestoreList(PointData restoreData) {
        if (activity == null || activity.isFinishing()) return;
        PointHistoryManager.resetSituationHistory(activity, restoreData.getExchangedSituations());
        activity.setHistoryList(PointHistoryManager.loadExchangeHistory(activity.getApplicationContext()));
    }

    /**
     * アップデートダイアログを表示します。
     */
    private void showUpdateDialog() {
        // Delegates to the activity's force-update dialog.
        if (activity == null || activity.isFinishing()) return;
        activity.showForceUpdateDialog();
    }

    /**
     * サムネイルレイアウトを計算します。
     *
     * @param thumbnailBitmap サムネイルBitmap
     */
    private void adjustmentSituationThumbnail(Bitmap thumbnailBitmap) {
        if (activity == null || activity.isFinishing()) return;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (thumbnailBitmap != null) {
            binding.imageViewThumbnail.setImageBitmap(thumbnailBitmap);
            // These fields persist, so a later call with a null bitmap still sizes the frame with
            // the last bitmap's ratio.
            realThumbnailWidth = thumbnailBitmap.getWidth();
            realThumbnailHeight = thumbnailBitmap.getHeight();
        } else {
            binding.imageViewThumbnail.setBackgroundColor(Color.BLACK);
        }

        //高さが収まるように横を合わせる
        //:Điều chỉnh chiều rộng cho vừa nói cao
        int frameHeight = (int) (THUMBNAIL_HEIGHT * metrics.widthPixels / (float) THUMBNAIL_WIDTH);
        int frameWidth = 0;
        if (realThumbnailWidth > 0 && realThumbnailHeight > 0) {
            frameWidth = (int) (frameHeight * realThumbnailWidth / ((float) realThumbnailHeight * 1.0f));
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frameWidth > 0 ? frameWidth : ViewGroup.LayoutParams.MATCH_PARENT, frameHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        binding.imageViewThumbnail.setLayoutParams(params);
        binding.imageViewThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (thumbnailBitmap != null) {
            // Runs once after layout, because layoutThumbnail's width is only known then. For a
            // 1000 px layout, the height becomes 560 and a 900x504 bitmap keeps width 1000.
            binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() { //サムネの横幅を再計算
                    //:Tính toán lại chiều rộng thumnail
                    try {
                        if (getView() == null) return;

                        try {
                            // Removed on the first callback so later layout passes do not keep
                            // resetting the layout params.
                            binding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } catch (Exception ignored) {
                        }

                        int thumbnailLayoutWidth = binding.layoutThumbnail.getWidth();
                        int thumbnailLayoutHeight = (int) (THUMBNAIL_HEIGHT * thumbnailLayoutWidth / (float) THUMBNAIL_WIDTH);
                        int thumbnailLayoutX = 0;
                        if (realThumbnailWidth > 0 && realThumbnailHeight > 0) {
                            thumbnailLayoutX = (int) (thumbnailLayoutHeight * realThumbnailWidth / ((float) realThumbnailHeight * 1.0f));
                        }

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(thumbnailLayoutX > 0 ? thumbnailLayoutX : ViewGroup.LayoutParams.MATCH_PARENT, thumbnailLayoutHeight);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        binding.imageViewThumbnail.setLayoutParams(params);
                        binding.imageViewThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }

        setTrailSituationListener();
    }

    /**
     * TRIAL コンテンツの視聴を行います。
     */
    private void checkAndPlaySituationTrail() {
        try {
            if (activity == null || activity.isFinishing()) return;
            if (getArguments() == null) return;

            String trialItemName = getArguments().getString("exchange.point.item.trial.other.key", "");
            if (TextUtils.isEmpty(trialItemName)) {
                trialItemName = getArguments().getString("exchange.point.item.key", "");
            }

            TopSituationListData trialData = null;

            List<TopSituationListData> situationList = TopSituationListProvider.getInstance(activity).getAllSituationList();
            if (situationList == null) return;
            for (TopSituationListData data : situationList) {
                if (data.getItemName().equals(trialItemName)) {
                    trialData = data;
                    break;
                }
            }
            if (trialData == null) return;

            final TopSituationListData fTrialData = trialData;
            SituationListItemManager.getInstance().setCurrentSituationListData(fTrialData);
            gotoNextActivity(fTrialData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 選択した状況アイテムに応じた遷移処理
     *
     * @param situationListData 選択された状況データ
     */
    public void gotoNextActivity(TopSituationListData situationListData) {
        // Requires a non-empty item name; the activity decides whether the situation can play and
        // calls back with its parsed info.
        if (activity == null || activity.isFinishing()) return;
        if (situationListData == null) return;
        String itemName = situationListData.getItemName();
        if (itemName != null && !itemName.equals("")) {
            activity.checkToPlaySituation(situationListData, situationInfoData -> transitionNextFragment(situationInfoData));
        }
    }

    /**
     * 選択した状況データから次画面への遷移Bundleを作成
     *
     * @param situationInfoData 選択された状況データ
     */
    private void transitionNextFragment(SituationInfoParseData situationInfoData) {
        Bundle bundle = getBundleDataSituation(situationInfoData, false);
        if (bundle == null) return;
        try {
            AnalyticsManager.sendLogFirebaseWithSuffix(activity,
                    "コンテンツボタンを選択",
                    "selectedSituation",
                    new StringParam("itemName",
                            situationInfoData.isRandomContents() ?
                                    situationInfoData.getCategoryName() :
                                    situationInfoData.getItemName()),
                    true, activity.getCurrentMode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putBoolean("isFreeSituation", false);
        bundle.putBoolean("exchange.point.has.trial.key", true);
        boolean isFromContact = getArguments() != null && getArguments().getBoolean("isFromContact", false);
        bundle.putBoolean("isFromContact", isFromContact);
        bundle.putString("exchange.point.trial.analytics.key", getArguments().getString("exchange.point.trial.analytics.key"));
        bundle.putInt("exchange.point.trial.second.key", getArguments().getInt("exchange.point.trial.second.key"));
        bundle.putBoolean("canceled", false);
        //meaning isn't canceled
        mIsBackTitle = false;
        // mIsBackTitle is cleared first so this screen reports that it was left for playback.
        activity.changeFragment(3, bundle);
    }

    /**
     * Public so the activity can close the restore progress without going through the lifecycle.
     */
    public void dismissProgress() {
        if (mProgressManager != null) {
            mProgressManager.forceDismissProgress();
        }
    }

    @Override
    public void onDestroyView() {
        dismissProgress();
        hideProgress();
        hideProgressHorizontal();
        stopConnectGoogleApi();
        super.onDestroyView();
	}

    @Override
    protected int getLayoutResId() {
        return R.layout.frm_exchange_point;
    }

    /**
     * Callback for initGoogleApi. onConnected continues to sign-in; onFailed comes from a build
     * exception or a suspended connection.
     */
    private interface OnGoogleApiConnectionCallBack {
		void onConnected();
		void onFailed();
	}
}
