/*
 * Fetches the user's point data once the host activity is created, then shows the balance and a
 * merged, newest-first history of paid points and item exchanges. getPointBalance shows a progress
 * indicator and asks PointManager for the history. On success, inputData first rewrites the stored
 * exchange history from the server list and hands it to the activity, then fills the balance views
 * and builds the list. On failure it shows either an error dialog that returns to the home screen
 * or the activity's force-update dialog. Both callbacks check that the activity is alive and the
 * fragment attached before touching anything, and mIsBackTitle records whether the user left for
 * the contact screen.
 */
package com.selraren.oni.point;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.selraren.oni.R;
import com.selraren.oni.acivities.ActMain;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.DialogTakeoverGeneralBinding;
import com.selraren.oni.databinding.FrmPointHistoryBinding;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.fragment.BaseFragment;
import com.selraren.oni.point.adapter.PointHistoryAdapter;
import com.selraren.oni.point.data.CurrentPointData;
import com.selraren.oni.point.data.PointData;
import com.selraren.oni.point.data.PointHistoryData;
import com.selraren.oni.point.dialog.PointProgressManager;
import com.selraren.oni.utils.LogUtils;

import java.util.ArrayList;

public class PointHistoryFragment extends BaseFragment {

    /**
     * Wraps the inquiry label in an anchor so Html.fromHtml gives it link styling on the button;
     * the click itself is handled by the button's own listener.
     */
    private final static String HTTP_START = "<a href=\"/\">";
    private final static String HTTP_END = "</a>";
    private FrmPointHistoryBinding binding;

    // Public Methods
    public static PointHistoryFragment getInstance() {
        PointHistoryFragment fragment = new PointHistoryFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frm_point_history;
    }

    /**
     * Created in getPointBalance before the request starts, so whichever callback runs hides that
     * same indicator.
     */
    private PointProgressManager mProgressManager = null;
    /**
     * True except after the inquiry button opens the contact screen; onResume sets it back to
     * true, and isBackTitle exposes it.
     */
    private boolean mIsBackTitle = true;

    @Override
    protected void loadControlsAndResize(View view) {
        binding = FrmPointHistoryBinding.bind(view);

        // header
        binding.layoutHeader.imageButtonBack.setOnClickListener(v -> {
            if (fragmentListener != null) {
                fragmentListener.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
            }
        });

        binding.layoutHeader.textViewTitle.setText(getString(R.string.point_history_title));

        String inquiry = getString(R.string.point_history_inquiry);
        String htmlText = HTTP_START+inquiry+HTTP_END;

        // Converted before the listener is attached, then set as the button text below.
        Spanned s = Html.fromHtml(htmlText);



        binding.buttonInquiry.setOnClickListener(v -> {
            // Cleared before navigating so isBackTitle reports false while the contact screen is
            // shown.
            mIsBackTitle = false;
            gotoContact();
        });

        binding.buttonInquiry.setText(s);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fetch runs once per activity creation, not on every resume, so returning from the
        // contact screen does not reload.
        getPointBalance();

    }

    @Override
    public void onResume() {
        super.onResume();
        mIsBackTitle = true;
    }

    private void gotoContact() {
        if (activity != null && !activity.isFinishing()) {
            activity.changeFragment(FragmentConstant.FRM_CONTACT, new Bundle());
        }
    }

    private void displayHistories(PointData dat) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (getView() == null) {
            return;
        }

        if (dat == null) {
            return;
        }

        // Each helper returns null when its source list is null; a null result is skipped, so a
        // missing category just gives fewer rows.
        ArrayList<PointHistoryData> pointDataList = PointHistoryManager.setPointDataList(activity, dat.getPayPoints());
        ArrayList<PointHistoryData> situationDataList = PointHistoryManager.setSituationDataList(activity, dat.getExchangedSituations());

        ArrayList<PointHistoryData> historyDataList = new ArrayList<>();

        if (pointDataList != null) {
            historyDataList.addAll(pointDataList);
        }

        if (situationDataList != null) {
            historyDataList.addAll(situationDataList);
        }

        // The empty-state text is decided from the combined count of both categories, before date
        // conversion and sorting.
        binding.TextViewNoHistory.setVisibility(historyDataList.size() == 0 ? View.VISIBLE : View.GONE);

        for (PointHistoryData history : historyDataList) {
            // Dates arrive as UTC strings and are rewritten in the device zone with the same
            // pattern; when parsing fails the original string is kept.
            String localTime = PointHistoryManager.convertUtcToLocalTime(activity, history.getPayDate());
            if (localTime != null) {
                history.setPayDate(localTime);
            }
            LogUtils.logD("TAG", "local time: " + localTime);
        }

        // Sorts the same list in place, newest first; an entry whose date cannot be parsed goes
        // after parsed ones.
        ArrayList<PointHistoryData> sortedAdjustList = PointHistoryManager.sortHistoryList(activity, historyDataList);

        PointHistoryAdapter adapter = new PointHistoryAdapter(activity, sortedAdjustList);

        binding.listViewPointHistory.setAdapter(adapter);
    }

    private void getPointBalance() {
        if (activity == null || activity.isFinishing() || isDetached()) {
            return;
        }

        mProgressManager = new PointProgressManager(activity);
        mProgressManager.handleShowProgress(true);

        PointManager manager = new PointManager(activity.getApplicationContext());
        manager.history(new PointManager.onHistoryListener() {
            @Override
            public void onHistory(PointData data) {

                // A reply can come after the user has left; this check runs before the progress is
                // hidden, so in that case the indicator is left as it is.
                if (activity == null || activity.isFinishing() || isDetached()) {
                    return;
                }

                if (mProgressManager != null) {
                    mProgressManager.handleShowProgress(false);
                }

                inputData(data);
            }

            @Override
            public void onFailed(PointManager.ErrorType type) {
                if (activity == null || activity.isFinishing() || isDetached()) {
                    return;
                }

                if (mProgressManager != null) {
                    mProgressManager.handleShowProgress(false);
                }

                String message = null;
                // noNetwork and error share one message and dialog, update defers to the
                // activity's force-update dialog, and any other type only hides the progress.
                switch (type) {
                    case noNetwork:
                    case error:
                        message = getString(R.string.point_takeover_dialog_error_message);
                        showErrorDialog(message);
                        break;
                    case update:
                        showUpdateDialog(activity);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Order matters: storage is rewritten and passed to the activity first, then the views are
     * filled. displayHistories builds its rows from data directly, not from storage.
     */
    private void inputData(PointData data) {
        if (data == null) {
            return;
        }

        if (activity == null || activity.isFinishing()) {
            LogUtils.logD("PointHistoryFragment", "failed input data");
            return;
        }

        onRestoreList(activity, data);

        inputPointData(data);

        displayHistories(data);
    }

    private void inputPointData(PointData data) {

        if (getView() == null) {
            return;
        }

        if (data == null) {
            return;
        }

        CurrentPointData currentPoint = data.getCurrentPoint();

        if (currentPoint == null) {
            return;
        }

        // The headline total is free plus paid, so 30 free and 70 paid shows 100, with 70 and 30
        // in their own fields.
        String allPoint = String.valueOf(currentPoint.getFreePoint() + currentPoint.getPayPoint());
        String payPoint = String.valueOf(currentPoint.getPayPoint());
        String freePoint = String.valueOf(currentPoint.getFreePoint());

        binding.textViewPoint.setText(allPoint);
        binding.textViewPayPoint.setText(payPoint);
        binding.textViewFreePoint.setText(freePoint);

        int expiringPayPoint = data.getThisMonthExpiringPayPoint();

        // This code only ever makes the expiring row visible; it never hides it when the amount is
        // zero.
        if (expiringPayPoint > 0) {
            binding.layoutExpirationPoint.setVisibility(View.VISIBLE);

            String point = String.valueOf(expiringPayPoint);

            binding.textViewExpirationPoint.setText(point);
        }
    }

    public boolean isBackTitle() {
        return mIsBackTitle;
    }

    private void showErrorDialog(String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Inflated without a parent because the view becomes the dialog's custom content.
        DialogTakeoverGeneralBinding errorView = DialogTakeoverGeneralBinding.inflate(
                activity.getLayoutInflater(), null, false);

        errorView.textViewTakeoverMessage.setText(message);

        try {
            // Tapping OK sends the user to the home screen. Any exception while creating or
            // showing the dialog is swallowed, and the user then stays here with no message.
            DialogUtils.createCustomAlertDlg(activity,
                    errorView.getRoot(),
                    R.string.point_takeover_dialog_ok,
                    (dialog, which) -> {
                        if (fragmentListener != null) {
                            fragmentListener.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
                        }
                    }).show();
        } catch (Exception e) {
            // nothing
        }
    }

    // 交換履歴から通常履歴へのリストのリストア処理
    public void onRestoreList(ActMain activity, PointData pointData) {
        // Clears the stored exchange history, refills it from the server's exchanged situations,
        // then reloads it and hands that list to the activity; pointData must be non-null.
        PointHistoryManager
                .resetSituationHistory(activity, pointData.getExchangedSituations());
        activity.setHistoryList(PointHistoryManager.loadExchangeHistory(activity.getApplicationContext()));
    }

    private void showUpdateDialog(ActMain activity) {
        // The dialog itself belongs to the activity; this only forwards the request.
        activity.showForceUpdateDialog();
    }
}
