/*
 * Builds a settings screen whose controls go back to the title screen, pick an area (only when
 * OniSetting.isJpLocale() holds), show and copy the device's Android ID, open the host activity's
 * restore and delete dialogs, and send the user to system settings for notifications. The shown
 * area comes from a locally stored value, or from a server lookup through PointManager when
 * nothing is stored. Picking an area stores it, sends it to two analytics calls and registers it
 * with the server. currentSelected ties together the label, the highlighted list row and the
 * list's initial scroll position.
 */
package com.selraren.oni.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.selraren.oni.ContentFragment;
import com.selraren.oni.DebugHelper;
import com.selraren.oni.OniActivity;
import com.selraren.oni.OniApplication;
import com.selraren.oni.R;
import com.selraren.oni.analytics.AnalyticsManager;
import com.selraren.oni.analytics.UserProperty;
import com.selraren.oni.fragment.constants.FragmentConstant;
import com.selraren.oni.point.PointManager;
import com.selraren.oni.setting.OniSetting;
import com.selraren.oni.view.SwitchView;

public class MenuSettingFragment extends ContentFragment {
    /**
     * Put in front of the ID in showId, so the dialog's message starts with an empty line and the
     * ID sits on the line below it.
     */
    private static final String PARAGRAPH = "\n";

    /**
     * インスタンスを生成
     *
     * @return the new instance
     */
    public static MenuSettingFragment newInstance() {
        return new MenuSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_menu_settings, container, false);
    }

    /**
     * Holds the current-area label, or null if the layout lacks it. setCurrentArea and
     * onSelectArea both check for null before writing to it.
     */
    private TextView tvCurrentArea;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a view, no listener is wired and the area is never loaded.
        if (getView() == null) {
            return;
        }
        ImageButton imgButtonBack = getView().findViewById(R.id.imageButton_back);
        if (imgButtonBack != null) {
            imgButtonBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends an empty Bundle to the title fragment through the host's listener. The
                    // click does nothing if no listener is attached.
                    if (fragmentListener != null) fragmentListener.changeFragment(FragmentConstant.TITLE_FRAGMENT, new Bundle());
                }
            });
        }

        tvCurrentArea = getView().findViewById(R.id.tvCurrentArea);
        // Runs before the area button is wired and may open the blocking progress dialog while the
        // server is asked.
        getCurrentArea();
        // choose Japan area
        if (OniSetting.isJpLocale()) {
            // The button and its underline are made visible and wired only in this branch.
            // Otherwise they keep whatever visibility the layout gives them.
            View btnChooseArea = getView().findViewById(R.id.btnChooseArea);
            btnChooseArea.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.btnChooseAreaUnderLine).setVisibility(View.VISIBLE);
            btnChooseArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogChooseArea();
                }
            });
        }

        // UserID
        View btnShowID = getView().findViewById(R.id.btnShowID);
        if (btnShowID != null) {
            btnShowID.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showId();
                }
            });
        }

        // Restore situation
        View btnRestore = getView().findViewById(R.id.btnRestore);
        if (btnRestore != null) {
            btnRestore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    restoreItem();
                }
            });
        }

        // Delete situation
        View btnDelete = getView().findViewById(R.id.btnDelete);
        if (btnDelete != null) {
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteSituation();
                }
            });
        }
        SwitchView swNotificationSetting = getView().findViewById(R.id.swNotificationSetting);
        if (swNotificationSetting != null) {
            // Any change of the switch opens the prompt instead of changing a setting. The real
            // state changes only in system settings and is read back by
            // changeStateNotificationSetting.
            swNotificationSetting.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchView view, boolean isChecked) {
                    turnOnOffNotification();
                }
            });
        }
    }

    /**
     * The positive button opens this app's system details page. Deny and cancel both re-read the
     * real notification state, so the switch snaps back to what the system reports. Failures are
     * only logged.
     */
    private void turnOnOffNotification(){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.msgNotificationTurnOn));
            // reg
            DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI with this app's package name makes the details screen
                        // open for this app.
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        getActivity().startActivity(intent);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            builder.setPositiveButton(getResources().getString(R.string.lblNavSetting), positiveButtonClickListener);
            // cancel
            builder.setNegativeButton(getResources().getString(R.string.lblDeny), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    changeStateNotificationSetting();
                }
            });
            // cancel
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    changeStateNotificationSetting();
                }
            });
            builder.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the notification state each time the screen returns to the foreground,
        // including after the user comes back from system settings.
        changeStateNotificationSetting();
    }

    /**
     * Holds -1 until the first read, 1 for enabled and 0 for disabled. The first read only records
     * the baseline. A later read that differs from the baseline is written to default shared
     * preferences under "currentStateNotification". Example: enabled at the first resume gives a
     * baseline of 1; if the user then disables notifications and returns, 0 is written.
     */
    private int currentStateNotification = -1;
    private void changeStateNotificationSetting(){
        try {
            boolean areNotificationsEnabled = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
            int notificationState = areNotificationsEnabled ? 1 : 0;
            SwitchView swNotificationSetting = getView().findViewById(R.id.swNotificationSetting);
            // Keeps the switch in line with the system state whether or not anything is stored.
            swNotificationSetting.setChecked(notificationState == 1);

            if (currentStateNotification == -1){
                currentStateNotification = notificationState;
                return;
            }

            if (currentStateNotification != notificationState){
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("currentStateNotification", notificationState);
                editor.apply();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Shared by restoreItem and showDeleteSituation. Once either one opens its dialog, both are
     * blocked until the 300 ms reset runs, which stops a double tap from opening two dialogs.
     */
    private boolean mIsClick = true;

    private void restoreItem() {
        try {
            //2重クリック防止
            if (!mIsClick) {
                return;
            }

            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Only an OniActivity host provides the restore and delete dialogs. Any other host
            // makes the tap do nothing and leaves the flag set.
            if (!(activity instanceof OniActivity)) {
                return;
            }

            mIsClick = false;
            OniActivity oniActivity = (OniActivity) activity;
            oniActivity.showRestoreDialog();

            // The Handler is bound to the looper of the thread running the click, so the reset
            // also runs there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mIsClick = true;
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
            // Clears the block on failure so the buttons are not left disabled.
            mIsClick = true;
        }
    }

    private void showId() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.top_menu_list_id));
        // Reads Settings.Secure.ANDROID_ID fresh each time. The same value is logged and shown.
        String androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String msg = PARAGRAPH + androidId;
        DebugHelper.log("androidId", androidId);
        builder.setMessage(msg);
        DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The copy reads the ID again instead of reusing the string shown in the dialog.
                copyIdToClipboard();
            }
        };
        builder.setPositiveButton(getResources().getString(R.string.top_menu_list_item_show_id_ok),
                positiveButtonClickListener);
        builder.show();
    }

    /**
     * Puts the ID on the clipboard under the label "id", then shows a toast. Any exception is
     * ignored, and if it happens before the toast, nothing is shown to the user.
     */
    private void copyIdToClipboard() {
        try {
            ClipboardManager clipboard = (ClipboardManager) getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("id", Settings.Secure
                    .getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID)));
            Toast.makeText(getActivity(), getResources().getString(R.string.msg_copied_id_to_clipboard),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void showDeleteSituation() {
        try {
            //2重クリック防止
            if (!mIsClick) {
                return;
            }

            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (!(activity instanceof OniActivity)) {
                return;
            }

            mIsClick = false;
            OniActivity oniActivity = (OniActivity) activity;
            oniActivity.showDeleteSituation(null);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mIsClick = true;
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
            mIsClick = true;
        }
    }

    /**
     * Created on the first call and reused afterwards. Its cancelable flag and message are set
     * only at creation, so later arguments to showProgress have no effect.
     */
    private ProgressDialog progressDialog;

    private void showProgress(String message, boolean cancelable) {
        try {
            if (getActivity() == null) return;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(cancelable);
                progressDialog.setIndeterminate(true);
                // A null or empty message falls back to the loading string.
                message = TextUtils.isEmpty(message) ? getString(R.string.take_over_msg_loading) : message;
                progressDialog.setMessage(message);
            }
            progressDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            // Dismisses the dialog but keeps the instance, so the next showProgress shows the same
            // dialog again.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Dismisses the progress dialog before the fragment goes away, so its window does not
        // outlive the activity.
        hideProgress();
        super.onDestroy();
    }

    private void getCurrentArea() {
        // An empty string means no area is stored yet under "areaSelected" in the "UserArea"
        // store.
        String userArea = DebugHelper.getStringValue( getActivity(), "UserArea", "areaSelected", "");
        if (TextUtils.isEmpty(userArea)) {
            // Opened as non-cancelable while the server lookup runs; each callback closes it.
            showProgress(null, false);
            PointManager pointManager = new PointManager(getActivity().getApplicationContext());
            pointManager.getArea(new PointManager.onGetArea() {
                @Override
                public void onSuccess(String serverArea) {
                    // If the fragment has been detached, the callback stops here and the stored
                    // value is not updated. The dialog is then closed by onDestroy.
                    if (getActivity() == null) return;
                    hideProgress();
                    //When success, update local
                    DebugHelper.saveStringValue(getActivity(), "UserArea", "areaSelected", serverArea);
                    setCurrentArea(serverArea);
                }

                @Override
                public void onFailed() {
                    if (getActivity() == null) return;
                    hideProgress();
                    // Null makes setCurrentArea show its placeholder.
                    setCurrentArea(null);
                }
            });
        } else {
            setCurrentArea(userArea);
        }
    }

    /**
     * Turns an area string into an index by searching LIST_AREA in order. An empty value is first
     * replaced with a fixed placeholder string. A match sets currentSelected. With no match,
     * currentSelected keeps its previous value, and the label shows LIST_AREA[currentSelected],
     * not the given string. Example: with currentSelected at 0, an unknown server value makes the
     * label show LIST_AREA[0].
     */
    private void setCurrentArea(String currentArea){
        if (TextUtils.isEmpty(currentArea)){
            currentArea = "\u672a\u8a2d\u5b9a";
        }
        for (int i = 0; i < OniSetting.LIST_AREA.length; i++) {
            if (currentArea.equals(OniSetting.LIST_AREA[i])) {
                currentSelected = i;
                break;
            }
        }
        if (tvCurrentArea != null){
            tvCurrentArea.setText(OniSetting.LIST_AREA[currentSelected]);
        }
    }

    /**
     * Built lazily on the first showDialogChooseArea call and reused on each later call.
     */
    private AlertDialog alertDialog;

    private void showDialogChooseArea(){
        if (getActivity() == null) return;
        try {
            if (alertDialog == null) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_list_area, null, false);
                if (view == null) return;
                ListView listView = (ListView) view.findViewById(R.id.ListView_menuItem);
                // The adapter reads currentSelected each time a row is bound, so the highlight
                // follows the latest selection.
                listView.setAdapter(new ListAreaAdapter(getActivity(), R.layout.item_list_area));

                // OnItemClickListener
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        onSelectArea(position);
                    }
                });
                // Scrolls to the current row only when the dialog is first built. Later openings
                // reuse the same list.
                listView.setSelection(currentSelected);
                AlertDialog.Builder builder = PointManager.createAlertDialogBuilderInstance(getActivity());
                builder.setView(view);

                // Cancel button
                builder.setNegativeButton(getActivity().getString(R.string.point_takeover_cancel), null);
                try {
                    // Shown once so the dialog's window exists, hidden while its background and
                    // size are set, then shown at the end of the method.
                    alertDialog = builder.show();
                    alertDialog.hide();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    int screenHeight = getResources().getDisplayMetrics().heightPixels;
                    // The height left free is 1.5 times the banner height. Example: a banner
                    // height of 150 gives adHeight 225 after the int cast, and a screen
                    // heightPixels of 1920 gives a dialog 1695 tall.
                    int adHeight = (int) (1.50f * OniApplication.getBannerHeight(getActivity()));
                    alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - adHeight);
                } catch (Exception ex){
                }
            }
            alertDialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Index into OniSetting.LIST_AREA. It starts at 0 and is changed only by setCurrentArea and
     * onSelectArea.
     */
    private int currentSelected = 0;
    /**
     * Closes the list, stores the chosen area locally and shows it. Then it sets the user ID of
     * the Facebook AppEventsLogger to the Android ID and sends the area as "$city", sets the
     * "user_area" analytics property, and registers the area with the server. Failures are only
     * logged.
     */
    private void onSelectArea(int position){
        try {
            if (getActivity() == null) return;
            alertDialog.dismiss();
            String currentAreaSelected = OniSetting.LIST_AREA[position];
            //Save local
            DebugHelper.saveStringValue(getActivity(), "UserArea", "areaSelected", currentAreaSelected);
            // Updated before the next opening so that the adapter highlights the new row.
            currentSelected = position;

            if (tvCurrentArea != null) {
                tvCurrentArea.setText(currentAreaSelected);
            }

            // update Facebook user properties
            AppEventsLogger.setUserID(Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            Bundle parameters = new Bundle();
            parameters.putString("$city", currentAreaSelected);
            AppEventsLogger.updateUserProperties(parameters, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    DebugHelper.log("updateUserProperties", "$city ~> onCompleted");
                }
            });

            UserProperty[] userProperties = new UserProperty[]
                    {new UserProperty("user_area", currentAreaSelected)};
            AnalyticsManager.setUserPropertyFirebase(getActivity(), userProperties );

            PointManager pointManager = new PointManager(getActivity().getApplicationContext());
            pointManager.regArea(currentAreaSelected, new PointManager.onRegArea() {
                @Override
                public void onSuccess() {
                    if (getActivity() == null) {
                        return;
                    }
                    // The flag needUploadCurrentArea records whether the server has the current
                    // area: false after a successful registration, true after a failure.
                    DebugHelper.saveBooleanValue(getActivity(), "UserArea", "needUploadCurrentArea", false);
                }

                @Override
                public void onFailed() {
                    if (getActivity() == null) {
                        return;
                    }
                    DebugHelper.saveBooleanValue(getActivity(), "UserArea", "needUploadCurrentArea", true);
                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each row is a TextView showing one LIST_AREA entry. The row at currentSelected gets the
     * selected colour and all other rows get white. Rows are recycled through a ViewHolder stored
     * in the view's tag.
     */
    private class ListAreaAdapter extends ArrayAdapter<String> {
        private LayoutInflater inflater = null;
        private int resource;
        private ColorDrawable selected;
        private ColorDrawable normal;


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null){
                if (inflater == null){
                    // Returns null if no inflater could be obtained.
                    return null;
                }

                convertView = inflater.inflate(resource, parent, false);
                viewHolder = new ViewHolder();
                // Casting the root of the row layout to TextView requires the item layout to be a
                // single TextView.
                viewHolder.textView = (TextView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(OniSetting.LIST_AREA[position]);
            // The same two ColorDrawable instances are used as backgrounds for all rows.
            viewHolder.textView.setBackgroundDrawable(currentSelected == position?selected:normal);
            return convertView;
        }

        public ListAreaAdapter(Context context, int resource) {
            // Passing LIST_AREA to the superclass makes the row count equal to its length.
            super(context, resource, OniSetting.LIST_AREA);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.resource = resource;
            normal = new ColorDrawable(context.getResources().getColor(R.color.color_white));
            selected = new ColorDrawable(context.getResources().getColor(R.color.color_selected));
        }

        private class ViewHolder {
            public TextView textView = null;
        }
    }

}
