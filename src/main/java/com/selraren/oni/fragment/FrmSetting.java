/*
 * Settings screen that shows the device ID, opens the activity's restore and delete flows, and
 * mirrors the system notification permission in a switch. Under the Japanese locale it also lets
 * users pick a region. The region comes from preferences, or from the server behind a progress
 * dialog when none is stored. Picking a region stores it, reports it to analytics and registers it
 * on the server. currentSelected is the shared index into OniSetting.LIST_AREA used by the label,
 * the dialog's initial position and the adapter's highlight.
 */
package com.selraren.oni.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.UserProperty;
import com.selraren.oni.constant.FragmentConstant;
import com.selraren.oni.databinding.DialogListAreaBinding;
import com.selraren.oni.databinding.FrmMenuSettingsBinding;
import com.selraren.oni.datamanager.preferences.PrefAreaManager;
import com.selraren.oni.datamanager.preferences.PrefDefaultManager;
import com.selraren.oni.dialog.DialogUtils;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.utils.DebugHelper;

import org.json.JSONObject;

public class FrmSetting extends BaseFragment {
    private static final String PARAGRAPH = "\n";
    /**
     * Created lazily by showProgress and reused; onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays -1 until the first notification state is seen; after that it holds that baseline as 1
     * for enabled or 0 for disabled.
     */
    private int currentStateNotification = -1;
    private FrmMenuSettingsBinding binding;
    /**
     * Stays 0 until a stored, fetched or chosen area matches an entry of LIST_AREA.
     */
    private int currentSelected = 0;
    /**
     * Built on first use and then reused, so the list keeps the adapter and scroll position it was
     * given at creation.
     */
    private AlertDialog alertDialog;

    public static FrmSetting newInstance() {
        return new FrmSetting();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frm_menu_settings;
    }

    @Override
    protected void loadControlsAndResize(final View view) {
        binding = FrmMenuSettingsBinding.bind(view);

        binding.imageButtonBack.setOnClickListener(v -> {
            if (fragmentListener != null) {
                fragmentListener.changeFragment(FragmentConstant.FRM_HOME, new Bundle());
            }
        });


        // Area choice is offered only for the Japanese locale, but onActivityCreated still loads
        // the current area for every locale.
        if (OniSetting.isJpLocale()) {
            binding.btnChooseArea.setVisibility(View.VISIBLE);
            binding.btnChooseAreaUnderLine.setVisibility(View.VISIBLE);
            binding.btnChooseArea.setOnClickListener(v -> showDialogChooseArea());
        }

        binding.btnShowID.setOnClickListener(v -> showId());

        binding.btnRestore.setOnClickListener(v -> restoreItem());

        binding.btnDelete.setOnClickListener(v -> showDeleteSituation());

        // The switch cannot change the permission itself; any change leads to a dialog that points
        // to the system settings.
        binding.swNotificationSetting.setOnCheckedChangeListener((switchView, isChecked) -> turnOnOffNotification());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getCurrentArea();
    }


    /**
     * The positive button opens this app's details page in system settings. Deny or cancel resync
     * the switch to the real permission, which undoes the user's toggle.
     */
    private void turnOnOffNotification() {
        try {
            if (activity == null || activity.isFinishing())
                return;

            DialogUtils.createAlertDlg(activity,
                    0,
                    R.string.msgNotificationTurnOn,
                    true,
                    R.string.lblNavSetting,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (activity == null || activity.isFinishing())
                                    return;

                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    R.string.lblDeny,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeStateNotificationSetting();
                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            changeStateNotificationSetting();
                        }
                    }
            ).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs after returning from system settings, where the user may have changed the
        // permission.
        changeStateNotificationSetting();
    }

    private void changeStateNotificationSetting() {
        try {
            if (activity == null || activity.isFinishing() || getView() == null) {
                return;
            }

            // Trace: the first call sees enabled and sets the baseline to 1. If the user then
            // disables notifications and returns, state 0 differs and 0 is written to preferences.
            // The baseline is not updated, so each later call while still disabled writes 0 again.
            boolean allowNoti = NotificationManagerCompat.from(activity).areNotificationsEnabled();

            int currentState = allowNoti ? 1 : 0;
            binding.swNotificationSetting.setChecked(currentState == 1);
            if (currentStateNotification == -1) {
                currentStateNotification = currentState;
            } else if (currentStateNotification != currentState) {
                PrefDefaultManager.getInstance(activity).writeInt("currentStateNotification", currentState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void restoreItem() {
        try {
            if (!isClickAble() || activity == null || activity.isFinishing())
                return;

            activity.showRestoreDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showId() {
        if (!isClickAble() || activity == null || activity.isFinishing())
            return;

        final String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The leading newline places the ID one line down in the dialog message.
        String message = PARAGRAPH + androidId;
        DebugHelper.log("androidId", androidId);

        DialogUtils.createAlertDlg(activity, getResources().getString(R.string.top_menu_list_id), message, getResources().getString(R.string.top_menu_list_item_show_id_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                copyIdToClipboard();
            }
        }).show();
    }

    private void copyIdToClipboard() {
        try {
            if (activity == null || activity.isFinishing())
                return;

            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Reads ANDROID_ID afresh; any error, including a missing clipboard service, is
            // ignored, and then no toast appears.
            ClipData clip = ClipData.newPlainText("id", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(activity, getResources().getString(R.string.msg_copied_id_to_clipboard), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void showDeleteSituation() {
        try {
            if (!isClickAble() || activity == null || activity.isFinishing())
                return;

            activity.showDeleteSituation(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showProgress() {
        try {
            if (activity == null || activity.isFinishing())
                return;

            // Built once as a non-cancelable indeterminate spinner, so only hideProgress removes
            // it.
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
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the progress dialog if the area request has not yet returned, so it is not
        // left up after the fragment is gone.
        hideProgress();
        super.onDestroy();
    }

    private void getCurrentArea() {
        if (activity == null || activity.isFinishing())
            return;

        // An empty value, which is also the default for an absent key, means no area is known
        // locally.
        String areaSelected = PrefAreaManager.getInstance(activity).getStr("areaSelected", "");

        if (TextUtils.isEmpty(areaSelected)) {
            showProgress();

            final PointManager pointManager = new PointManager(activity.getApplicationContext());
            // No area stored locally, so ask the server for it
            pointManager.getArea(new PointManager.OnSuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObj) {
                    // If the activity is finishing, the spinner stays up here and onDestroy
                    // dismisses it.
                    if (activity == null || activity.isFinishing())
                        return;
                    hideProgress();

                    // Only store a non-empty area from the server
                    String areaFromServer = jsonObj.optString("area", "");
                    if (!TextUtils.isEmpty(areaFromServer)) {
                        PrefAreaManager.getInstance(activity).writeStr("areaSelected", areaFromServer);
                    }
                    // An empty server value still updates the label, through the fallback in
                    // setCurrentArea.
                    setCurrentArea(areaFromServer);
                }
            }, new PointManager.OnErrorListener() {
                @Override
                public void onFailed(PointManager.ErrorType errorType, int errorCode) {
                    if (activity == null || activity.isFinishing())
                        return;
                    hideProgress();
                    setCurrentArea(null);
                }
            });

        } else {
            setCurrentArea(areaSelected);
        }
    }

    private void setCurrentArea(String area) {
        // The fallback text affects the selection only if it equals an entry of LIST_AREA.
        if (TextUtils.isEmpty(area)) {
            area = "未設定";
        }

        // Linear search. With no match, currentSelected keeps its previous value and the label
        // shows that entry instead of the given text; for example, currentSelected 0 and an
        // unknown area show LIST_AREA[0].
        for (int i = 0; i < OniSetting.LIST_AREA.length; i++) {
            if (area.equals(OniSetting.LIST_AREA[i])) {
                currentSelected = i;
                break;
            }
        }

        binding.tvCurrentArea.setText(OniSetting.LIST_AREA[currentSelected]);
    }


    private void showDialogChooseArea() {
        if (!isClickAble() || activity == null || activity.isFinishing())
            return;

        try {
            if (alertDialog == null) {
                DialogListAreaBinding dialogBinding = DialogListAreaBinding.inflate(activity.getLayoutInflater(), null, false);
                ListAreaAdapter listAreaAdapter = new ListAreaAdapter(activity, R.layout.item_list_area);
                dialogBinding.ListViewMenuItem.setAdapter(listAreaAdapter);
                dialogBinding.ListViewMenuItem.setOnItemClickListener((adapterView, view, i, l) -> onSelectArea(i));
                // The scroll position is set only when the dialog is first built, so later
                // openings keep the list where it was.
                dialogBinding.ListViewMenuItem.setSelection(currentSelected);

                // Height trace: a 1920 px screen and a banner height of 100 give 1920 - 150 = 1770
                // for the dialog.
                alertDialog = DialogUtils.createCustomAlertDlg(activity,
                        dialogBinding.getRoot(),
                        0,
                        getResources().getDisplayMetrics().heightPixels - (int) (OniApplication.getBannerHeight(activity) * 1.5f),
                        R.string.point_takeover_cancel,
                        null);
            }
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSelectArea(int position) {
        try {
            if (activity == null || activity.isFinishing())
                return;

            // The choice is applied locally before the server call, so the label and preferences
            // change even if registration fails.
            alertDialog.dismiss();
            // position indexes LIST_AREA directly, because the adapter shows that array in order.
            final String value = OniSetting.LIST_AREA[position];

            PrefAreaManager.getInstance(activity).writeStr("areaSelected", value);
            currentSelected = position;
            binding.tvCurrentArea.setText(value);

            AnalyticsManager.setUserPropertyFb(activity, new UserProperty("user_area", value));

            final PointManager pointManager = new PointManager(activity.getApplicationContext());
            // needUploadCurrentArea records the outcome of this registration: false after success,
            // true after failure.
            pointManager.regArea(value, new PointManager.OnSuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObj) {
                    if (activity == null || activity.isFinishing())
                        return;

                    PrefAreaManager.getInstance(activity).writeBool("needUploadCurrentArea", false);
                }
            }, new PointManager.OnErrorListener() {
                @Override
                public void onFailed(PointManager.ErrorType errorType, int errorCode) {
                    if (activity == null || activity.isFinishing())
                        return;

                    PrefAreaManager.getInstance(activity).writeBool("needUploadCurrentArea", true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every LIST_AREA entry and paints the row at currentSelected with the selected colour
     * and every other row with the normal colour; rows read currentSelected when they are drawn.
     */
    private class ListAreaAdapter extends ArrayAdapter<String> {

        private LayoutInflater inflater = null;
        private int resource;

        private ColorDrawable selected;
        private ColorDrawable normal;

        public ListAreaAdapter(Context context, int resource) {
            super(context, resource, OniSetting.LIST_AREA);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.resource = resource;
            normal = new ColorDrawable(context.getResources().getColor(R.color.color_white));
            selected = new ColorDrawable(context.getResources().getColor(R.color.color_selected));
        }

        private class ViewHolder {
            public TextView textView = null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // The row layout's root is cast to TextView, so item_list_area must be a single
            // TextView. The holder keeps it in the view tag so recycled rows skip the lookup.
            if (convertView == null) {
                if (inflater != null) {
                    convertView = inflater.inflate(resource, parent, false);
                } else {
                    return null;
                }
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final String menuItem = OniSetting.LIST_AREA[position];

            viewHolder.textView.setText(menuItem);

            // Highlight the selected area
            viewHolder.textView.setBackgroundDrawable(currentSelected == position ? selected : normal);
            return convertView;
        }

    }

}
