/*
 * Alarm dialog laid out from a 1440-wide design. The constructor scales its containers, images and
 * buttons with scaleSize, tiles a scaled background bitmap, and wires each button to dismiss and
 * then notify the current listener. show picks one of two modes from the given alarm info. In set
 * mode the quick-timer buttons are enabled and the hour and minute wheels are preset to the next
 * minute. In cancel mode the configured time and name are shown and the timers are disabled. The
 * wheel lists are built once and reused, and each show call replaces the listener.
 */
package com.selraren.oni.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.selraren.oni.R;
import com.selraren.oni.constant.AlarmConstant;
import com.selraren.oni.databinding.DialogAlarmBinding;
import com.selraren.oni.entity.EntityAlarmInfo;
import com.selraren.oni.listener.OnAlarmClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Dialog style alarm configuration
 */
public class DialogAlarm extends BaseDialog implements AlarmConstant {

    /**
     * initBinding assigns this during the base constructor, so it has no initializer that would
     * reset it to null afterwards.
     */
    private DialogAlarmBinding binding;

    @Override
    protected void initBinding(final LayoutInflater inflater) {
        binding = DialogAlarmBinding.inflate(inflater);
    }

    @Override
    protected ViewBinding getBinding() {
        return binding;
    }

    /**
     * ctor.
     */
    public DialogAlarm(Context context) {
        // 1440 is the design width, so on a 1080-pixel screen scaleSize(140) yields 105 for the
        // top margin base and the close button width.
        super(context, 1440, true);
        int containerMargin = scaleSize(140);
        int containerWidth = scaleSize(1318);

        binding.frContainer.getLayoutParams().width = screenWidth;
        binding.vContainer.getLayoutParams().width = containerWidth;
        ((ViewGroup.MarginLayoutParams) binding.vContainer.getLayoutParams())
                .topMargin = containerMargin / 2;

        // binding.imgHeader
        binding.imgHeader.getLayoutParams().width = containerWidth;
        binding.imgHeader.getLayoutParams().height = scaleSize(493);

        // binding.vBody
        try {
            // Any failure while decoding or scaling is caught, so the dialog still builds, only
            // without the tiled body background.
            final Bitmap originalBitmap = BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.alarm_repeat
            );
            // The bitmap is scaled to the container width and keeps its aspect ratio using integer
            // math, so a 500x100 source at width 988 becomes 988x197.
            Bitmap bitmap = Bitmap.createScaledBitmap(
                    originalBitmap,
                    containerWidth,
                    originalBitmap.getHeight() * containerWidth / originalBitmap.getWidth(),
                    false
            );
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            // Tiling repeats only vertically, so the body fills any height by stacking copies of
            // the scaled strip.
            bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
            binding.vBody.setBackground(bitmapDrawable);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // binding.imgBottom
        binding.imgBottom.getLayoutParams().width = containerWidth;
        binding.imgBottom.getLayoutParams().height = scaleSize(198);

        int containerInnerWidth = scaleSize(1166);
        int containerInnerTopH = scaleSize(493);
        int containerInnerBottomH = scaleSize(969);
        binding.vContainerTimer.getLayoutParams().width = containerInnerWidth;
        binding.vContainerTimer.getLayoutParams().height = containerInnerTopH;
        ((ViewGroup.MarginLayoutParams) binding.vContainerTimer.getLayoutParams())
                .topMargin = scaleSize(30);
        ((ViewGroup.MarginLayoutParams) binding.vContainerTimer.getLayoutParams())
                .bottomMargin = scaleSize(70);
        // content box horizontal [28*2=56]
        int tpH;
        int tpV;
        tpH = scaleSize(28);
        tpV = 0;
        binding.vContainerTimer.setPadding(tpH, tpV, tpH, scaleSize(44));

        int timerPickerW = scaleSize(362);
        int timerPickerH = scaleSize(242);
        binding.btnTimer10.getLayoutParams().width = timerPickerW;
        binding.btnTimer10.getLayoutParams().height = timerPickerH;
        // Each quick-timer button dismisses first, then passes its own constant to the listener if
        // show supplied one.
        binding.btnTimer10.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onTimer(TIMER_10);
            }
        });
        binding.btnTimer30.getLayoutParams().width = timerPickerW;
        binding.btnTimer30.getLayoutParams().height = timerPickerH;
        binding.btnTimer30.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onTimer(TIMER_30);
            }
        });
        binding.btnTimer50.getLayoutParams().width = timerPickerW;
        binding.btnTimer50.getLayoutParams().height = timerPickerH;
        binding.btnTimer50.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onTimer(TIMER_50);
            }
        });
        // end content box

        // check alarm
        binding.vContainerAlarmCancel.getLayoutParams().width = containerInnerWidth;
        binding.vContainerAlarmCancel.getLayoutParams().height = containerInnerBottomH;
        int botBtnW = scaleSize(870);
        int botBtnH = scaleSize(189);
        int btnWrapH = scaleSize(41);
        tpV = scaleSize(317);
        binding.vContainerAlarmCancel.setPadding(0, tpV, 0, btnWrapH);

        binding.btnAlarmCancel.getLayoutParams().width = botBtnW;
        binding.btnAlarmCancel.getLayoutParams().height = botBtnH;
        binding.btnAlarmCancel.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onAlarmCancel();
            }
        });
        int llTimeAlarmConfiguredW = scaleSize(938);
        int llTimeAlarmConfiguredH = scaleSize(178);
        binding.llTimeAlarmConfigured.getLayoutParams().width = llTimeAlarmConfiguredW;
        binding.llTimeAlarmConfigured.getLayoutParams().height = llTimeAlarmConfiguredH;
        binding.llSituationAlarmConfigured.getLayoutParams().width = llTimeAlarmConfiguredW;
        binding.llSituationAlarmConfigured.getLayoutParams().height = llTimeAlarmConfiguredH;
        // end check alarm

        // set alarm
        binding.vContainerAlarmSet.getLayoutParams().width = containerInnerWidth;
        // This has the same size as the cancel container, and show makes exactly one of the two
        // visible.
        binding.vContainerAlarmSet.getLayoutParams().height = containerInnerBottomH;
        tpH = scaleSize(7);
        tpV = scaleSize(210);
        binding.vContainerAlarmSet.setPadding(tpH, tpV, tpH, btnWrapH);

        binding.btnAlarmSet.getLayoutParams().width = botBtnW;
        binding.btnAlarmSet.getLayoutParams().height = botBtnH;
        binding.btnAlarmSet.setOnClickListener(v -> {
            // Any failure while reading the wheels or building the time is caught, after the
            // dialog has already been dismissed.
            try {
                dismiss();

                // The calendar starts from the current date and time and only hour, minute and
                // second are overwritten, so a picked time earlier than now yields a past
                // timestamp, which the listener receives unchanged.
                Calendar calendar = Calendar.getInstance();
                // Wheel positions equal the hour and minute values because the lists hold 00 to 23
                // and 00 to 59 in order.
                calendar.set(Calendar.HOUR_OF_DAY, binding.wpHours.getCurrentItemPosition());
                calendar.set(Calendar.MINUTE, binding.wpMinutes.getCurrentItemPosition());
                calendar.set(Calendar.SECOND, 0);
                if (mListener != null) {
                    mListener.onAlarm(calendar.getTimeInMillis());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });

        binding.llPicker.getLayoutParams().height = scaleSize(483);
        // The wheel data is built here once, and updateCurrentTimePicker calls this again only as
        // a guard.
        checkInitTimePicker();
        // end set alarm

        binding.btnClose.getLayoutParams().width = containerMargin;
        // Closing only dismisses the dialog and never calls the listener.
        binding.btnClose.setOnClickListener(v -> {
            dismiss();
        });
    }

    private final List<String> lstHours = new ArrayList<>();
    private final List<String> lstMinutes = new ArrayList<>();
    private void checkInitTimePicker() {
        // Both lists are refilled if either is empty, and both are cleared so they stay in step;
        // hours take the first 24 of the 60 padded labels.
        if (lstHours.isEmpty() || lstMinutes.isEmpty()) {
            lstHours.clear();
            lstMinutes.clear();
            for (int i = 0; i < 60; ++i) {
                String item = genTimeText(i);
                if (i < 24) lstHours.add(item);
                lstMinutes.add(item);
            }
            binding.wpHours.setData(lstHours);
            binding.wpMinutes.setData(lstMinutes);
        }
    }

    private String genTimeText(int i) {
        // This zero-pads to two digits, so 7 becomes "07" while 12 stays "12".
        return ((i < 10) ? "0" : "") + i;
    }

    private void updateCurrentTimePicker() {
        try {
            checkInitTimePicker();
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            // The wheels preselect the next minute rather than the current one.
            int currentMinute = calendar.get(Calendar.MINUTE) + 1;

            // Minute 60 rolls over: at 14:59 the wheels show 15:00, and at 23:59 the hour also
            // wraps so they show 00:00, while at 14:30 they simply show 14:31.
            if (currentMinute == lstMinutes.size()) {
                if (( ++currentHour ) == lstHours.size()) {
                    binding.wpHours.setSelectedItemPosition(0);
                    binding.wpMinutes.setSelectedItemPosition(0);
                } else {
                    binding.wpHours.setSelectedItemPosition(currentHour);
                    binding.wpMinutes.setSelectedItemPosition(0);
                }
            } else {
                binding.wpHours.setSelectedItemPosition(currentHour);
                binding.wpMinutes.setSelectedItemPosition(currentMinute);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each show call sets this and the button handlers read it, so while it is null a click only
     * dismisses.
     */
    private OnAlarmClickListener mListener = null;
    public void show(final EntityAlarmInfo info, final OnAlarmClickListener listener) {
        try {
            mListener = listener;
            // Null or invalid info selects set mode, in which the timers are enabled and the
            // wheels are preset from the clock.
            if (info == null || !info.isValidData()) {
                binding.btnTimer10.setEnabled(true);
                binding.btnTimer30.setEnabled(true);
                binding.btnTimer50.setEnabled(true);
                binding.btnTimer10.setDisableState(false);
                binding.btnTimer30.setDisableState(false);
                binding.btnTimer50.setDisableState(false);

                binding.vContainerAlarmSet.setVisibility(View.VISIBLE);
                binding.vContainerAlarmCancel.setVisibility(View.GONE);
                updateCurrentTimePicker();
            } else {
                // With a valid alarm the cancel view replaces the set view, and the quick timers
                // are disabled so none can be started while an alarm is configured.
                binding.vContainerAlarmCancel.setVisibility(View.VISIBLE);
                binding.vContainerAlarmSet.setVisibility(View.GONE);
                Calendar calendar = Calendar.getInstance();
                // info.time is read as epoch milliseconds and shown as zero-padded hour and minute
                // in the default time zone, for example "07 : 05".
                calendar.setTimeInMillis(info.time);

                binding.tvTimeAlarmConfigured.setText(
                        genTimeText(calendar.get(Calendar.HOUR_OF_DAY))
                                + " : "
                                + genTimeText(calendar.get(Calendar.MINUTE))
                );
                binding.tvSituationIName.setText(info.textName);

                // disable timer
                binding.btnTimer10.setEnabled(false);
                binding.btnTimer30.setEnabled(false);
                binding.btnTimer50.setEnabled(false);
                binding.btnTimer10.setDisableState(true);
                binding.btnTimer30.setDisableState(true);
                binding.btnTimer50.setDisableState(true);
            }

            // This is reached only if the setup above did not throw, so a failure leaves the
            // dialog unshown.
            show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
