/*
 * Monthly alarms go through setAlarmManager to AlarmReceiver, which posts a text through
 * putNotification and calls setAlarmManager again. The situation alarm goes through
 * setAlarmPlaySituation to AlarmReceiver, which calls showNotificationAlarmSituation. Each set and
 * cancel call rebuilds the same PendingIntent, since AlarmManager matches alarms by an equal
 * intent and request code. Both notification paths start from the base channel id, which is the
 * package name plus ".channel".
 */
package com.selraren.oni.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.selraren.oni.R;
import com.selraren.oni.acivities.ActSplash;
import com.selraren.oni.setting.OniSetting;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * Schedules and cancels the monthly notification alarm and the one-off situation alarm, and posts
 * their notifications.
 */
public class AlarmUtils {
    private static final String TAG = "AlarmUtils";
    public static final int NOTIFICATION_ID_CALL = 10101;
    public static final int NOTIFICATION_ID_ALARM_SITUATION = 10102;
    public static final String ACTION_ALARM_SITUATION = "com.selraren.oni.jp.ActionAlarmSituation";

	public static void putNotification(Context c, String notifText, int notifID) {
		LogUtils.logD(TAG, "putNotification() text=" + notifText);
		// Recreating an existing channel with the same id keeps the importance and sound it was
		// first created with; only the name can change.
		String channelId = c.getPackageName() + ".channel";
		NotificationManager mNM = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNM.createNotificationChannel(new NotificationChannel(channelId,
					OniSetting.isJpLocale() ? "OniChannel" : "DokebiChannel",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		// On M and later FLAG_IMMUTABLE is added, because newer Android releases require every
		// PendingIntent to state its mutability.
		int flag = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		}
		// Uses request code 0 and a plain ActSplash intent; getPendingIntentPlaySituation also
		// uses code 0 but sets an action, so the two are not treated as the same PendingIntent.
		Notification notification = new NotificationCompat.Builder(c, channelId)
				.setSmallIcon(R.drawable.notification_icon)
				.setContentText(notifText)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(c, 0, new Intent(c, ActSplash.class), flag))
				.build();
		// A later call with the same notifID replaces the notification shown under that id.
		mNM.notify(notifID, notification);
	}

	public static void removeNotification(Context c, int notifID) {
		LogUtils.logD(TAG, "removeNotification() notifID=" + notifID);
		NotificationManager mNM = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.cancel(notifID);
	}
	/**
	 * Shared by every monthly alarm; alarms are told apart by the intent data from getAlarmUri,
	 * because extras are not compared when PendingIntents are matched.
	 */
	private static final int ALARM_REQUEST_CODE = 124321;
	public static void setAlarmManager(Context c, int notifID, int hour) {
		try{
			LogUtils.logD(TAG, "setAlarmManager() notifID=" + notifID + " hour=" + hour);
			Intent intent = new Intent(c, AlarmReceiver.class);
			intent.setAction("alarm action");
			intent.putExtra(AlarmReceiver.INTENT_EXTRA_NOTIF_ID, notifID);
			// The data makes intents for different notifIDs unequal, so setting one notifID does
			// not replace another's alarm.
			intent.setData(getAlarmUri(notifID));
			int flag = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
			}
			PendingIntent sender = PendingIntent.getBroadcast(c, ALARM_REQUEST_CODE,
					intent, flag);
			long nextAlarmTime = getNextAlarmTime();
			AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
			// set is inexact on newer releases, so delivery may be late; setting an equal
			// PendingIntent again replaces the pending alarm instead of adding a second one.
			am.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, sender);
		}catch(Throwable e) {
			e.printStackTrace();
		}
	}

	public static void setAlarmPlaySituation(Context c, long atTime) {
		try{
			PendingIntent sender = getPendingIntentAlarmSituation(c);
			AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Exact delivery, even in Doze, on M and later; only one situation alarm can be
				// pending, since each call reuses the same PendingIntent and replaces the last
				// one.
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atTime, sender);
			}else{
				am.setExact(AlarmManager.RTC_WAKEUP, atTime, sender);
			}
		}catch(Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used both to set and to cancel the situation alarm, so both sides match; the request code is
	 * NOTIFICATION_ID_ALARM_SITUATION.
	 */
	private static PendingIntent getPendingIntentAlarmSituation(Context c) {
		Intent intent = new Intent(c, AlarmReceiver.class);
		intent.setAction(ACTION_ALARM_SITUATION);
		intent.putExtra(AlarmReceiver.INTENT_EXTRA_NOTIF_ID, NOTIFICATION_ID_ALARM_SITUATION);
		int flag = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getBroadcast(c, NOTIFICATION_ID_ALARM_SITUATION,
				intent, flag);
	}

	private static PendingIntent getPendingIntentPlaySituation(Context c) {
		Intent intent = new Intent(c, ActSplash.class);
		intent.setAction("com.selraren.oni.ACTION_ALARM_SITUATION");
		int flag = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getActivity(c, 0, intent, flag);
	}

	public static void removeAlarmPlaySituation(Context c) {
		try{
			AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
			// Cancels the pending alarm and also clears any situation notification already shown.
			am.cancel(getPendingIntentAlarmSituation(c));
			removeNotification(c, NOTIFICATION_ID_ALARM_SITUATION);
		}catch(Throwable e) {
			e.printStackTrace();
		}
	}

	public static void showNotificationAlarmSituation(Context context, String situationName, String soundPathAlarm) {
		try {
			String packageName = context.getPackageName();
			String channelId = packageName + ".channel";
			String channelName = OniSetting.isJpLocale() ? "OniChannel" : "DokebiChannel";
			Uri uri = null;
			try{
				// Three cases: a "rawId" prefix names a raw resource, any other non-empty value is
				// a file path, and an empty value uses the bundled default sound. Each case adds
				// its own suffix to channelId.
				if (!TextUtils.isEmpty(soundPathAlarm)) {
					if(soundPathAlarm.startsWith("rawId")) {
						// Drops the five-character prefix, so "rawIdbell" gives the resource name
						// "bell" and the channel id "<package>.channel.bell".
						String rawResName = soundPathAlarm.substring(5);
						uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
								+ "://" + packageName + "/"
								+ rawResName);
						channelId += "." + rawResName;
					}else{
						File soundFile = new File(soundPathAlarm);
						// The file is exposed through the app's FileProvider authority, and read
						// access is granted to the system UI package so that it can play the
						// sound.
						uri = FileProvider.getUriForFile(context, packageName + ".contentProvider", soundFile);
						context.grantUriPermission("com.android.systemui", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
						// For example, situation "A" with "/x/s.mp3" gives
						// "<package>.channel.A.s.mp3".
						channelId += "." + situationName + "." + soundFile.getName();
					}
				} else {
					uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
							+ "://" + packageName + "/"
							+ R.raw.alarm_sound_situation);
					channelId += ".soundDefault";
				}
			}catch(Throwable e1) {
				e1.printStackTrace();
			}
			DebugHelper.log("AlarmSituation", "soundAlarm->" + soundPathAlarm);
			DebugHelper.log("AlarmSituation", "CHANNEL_ID->" + channelId);
			NotificationManager mNotification = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// A channel's sound cannot be changed after the channel is created, so each distinct
			// sound gets its own channel id.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel(
						channelId,
						channelName,
						NotificationManager.IMPORTANCE_HIGH);
				channel.enableLights(true);
				channel.enableVibration(true);
				channel.setShowBadge(false);
				channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				if(uri != null) {
					AudioAttributes audioAttributes = new AudioAttributes.Builder()
							.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
							.setUsage(AudioAttributes.USAGE_NOTIFICATION)
							.build();
					channel.setSound(uri, audioAttributes);
				}
				// Every other channel of the app is deleted, including the base channel that
				// putNotification uses; putNotification creates it again on its next call.
				try{
					List<NotificationChannel> channels = mNotification.getNotificationChannels();
					if(channels != null && !channels.isEmpty()) {
						for(NotificationChannel c : channels) {
							if(channelId.equals(c.getId())) {
								DebugHelper.log("AlarmSituation", "keepCurrentChannel->" + c.getId());
							}else {
								DebugHelper.log("AlarmSituation", "deleteNotificationChannel->" + c.getId());
								mNotification.deleteNotificationChannel(c.getId());
							}
						}
					}
				}catch(Throwable e) {
					e.printStackTrace();
				}
				// If a channel with this id already exists, it keeps its first settings; creating
				// it again does not replace them.
				mNotification.createNotificationChannel(channel);
			}
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
					.setPriority(NotificationCompat.PRIORITY_HIGH)
					.setSmallIcon(R.drawable.notification_icon)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(context.getString(R.string.alarm_situation_msg))
					.setAutoCancel(true)
					.setContentIntent(getPendingIntentPlaySituation(context));
			// The builder's sound applies before O; from O on, the channel's sound is used.
			if (uri != null) {
				try {
					builder.setSound(uri);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			Notification notification = builder.build();
			// Adds to the flags the builder set, so auto-cancel is kept.
			// FLAG_INSISTENT repeats the sound until the notification is handled.
			notification.flags |= Notification.FLAG_INSISTENT;
			mNotification.notify(NOTIFICATION_ID_ALARM_SITUATION, notification);
		}catch(Throwable e) {
			e.printStackTrace();
		}
	}

	public static void removeAlarmManager(Context c, int notifID) {
		try{
			LogUtils.logD(TAG, "removeAlarmManager() notifID=" + notifID);
			// Must match setAlarmManager's action, data and request code exactly, or cancel finds
			// no alarm.
			Intent intent = new Intent(c, AlarmReceiver.class);
			intent.setAction("alarm action");
			intent.putExtra(AlarmReceiver.INTENT_EXTRA_NOTIF_ID, notifID);
			intent.setData(getAlarmUri(notifID));
			int flag = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
			}
			PendingIntent sender = PendingIntent.getBroadcast(c, ALARM_REQUEST_CODE,
					intent, flag);
			AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
			am.cancel(sender);
		}catch(Throwable e) {
			e.printStackTrace();
		}
	}

	private static Uri getAlarmUri(int notifID) {
		LogUtils.logD(TAG, "getAlarmUri() notifID=" + notifID);
		// For example, 3 gives the relative URI "3"; it serves only to make alarm intents unequal.
		return Uri.parse("" + notifID);
	}

	// 毎月15日 19時にnotifを飛ばす
	public static long getNextAlarmTime() {
		// Uses the device's default time zone. For example, the 15th at 18:30 gives 19:00 that
		// day, while the 15th at 19:05 gives the 15th of next month.
		Calendar now = Calendar.getInstance();
		Calendar alarmTime = Calendar.getInstance();
		final int year = now.get(Calendar.YEAR);
		final int month = now.get(Calendar.MONTH);
		final int day = now.get(Calendar.DATE);
		final int hour = now.get(Calendar.HOUR_OF_DAY);
		final int minute = now.get(Calendar.MINUTE);
		final int alarmDate = 15; // 15日
		if (day < alarmDate || (day == alarmDate && hour < 19)) { // 今月の15日19時より前なら今月に
			alarmTime.set(year, month, alarmDate, 19, 0);
		} else { // 来月にする
			// Calendar is lenient by default, so month + 1 from December (11) becomes January of
			// the next year.
			alarmTime.set(year, month + 1, alarmDate, 19, 0);
		}

		return alarmTime.getTimeInMillis();
	}

}
