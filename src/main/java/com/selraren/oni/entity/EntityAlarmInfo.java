/*
 * Holds one alarm's time, item, name, sound and state, and converts it to and from a JSON string.
 * The JSON constructor reads what toJsonString writes, and toJsonString writes nothing unless
 * isValidData passes. adjustToValidTime moves a past time to the next future occurrence of the
 * same hour and minute.
 */
package com.selraren.oni.entity;

import android.text.TextUtils;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Data to hold alarm data
 * 
 */
public class EntityAlarmInfo {
	public long time;
	public String item;
	public String textName;
	public String soundAlarm;
	public int stateAlarm = 0;

	public EntityAlarmInfo() {
		
	}
	
	/**
	 * An empty or null string leaves the defaults. A missing "time", "item" or "textName" throws,
	 * and the exception is caught, so fields read before the failure stay set. A missing
	 * "soundAlarm" gives an empty string and a missing "stateAlarm" gives 0.
	 */
	public EntityAlarmInfo(String jsonTxt) {
		try {
			if(TextUtils.isEmpty(jsonTxt))
				return;
			
			JSONObject jsonObject = new JSONObject(jsonTxt);
			time = jsonObject.getLong("time");
			item = jsonObject.getString("item");
			textName = jsonObject.getString("textName");
			soundAlarm = jsonObject.optString("soundAlarm");
			stateAlarm = jsonObject.optInt("stateAlarm", 0);
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Changes time only when it is not in the future, and returns the resulting value.
	 */
	public long adjustToValidTime() {
		try {
			if(time <= System.currentTimeMillis()) {
				Calendar setTimeClock = Calendar.getInstance();
				setTimeClock.setTimeInMillis(time);
				int savedHour = setTimeClock.get(Calendar.HOUR_OF_DAY);
				int savedMinute = setTimeClock.get(Calendar.MINUTE);
				
				setTimeClock.setTimeInMillis(System.currentTimeMillis());
				int nowHour = setTimeClock.get(Calendar.HOUR_OF_DAY);
				int nowMinute = setTimeClock.get(Calendar.MINUTE);
				
				// If the saved time of day has passed or is the current minute, it moves to
				// tomorrow. For example, saved 07:30 at 08:00 becomes tomorrow 07:30, and saved
				// 09:15 at 08:00 becomes today 09:15.
				boolean isNeed2ChangeDay = (savedHour < nowHour) || (savedHour == nowHour && nowMinute >= savedMinute);
				if(isNeed2ChangeDay)
					setTimeClock.add(Calendar.DAY_OF_YEAR, 1);
				setTimeClock.set(Calendar.HOUR_OF_DAY, savedHour);
				setTimeClock.set(Calendar.MINUTE, savedMinute);
				setTimeClock.set(Calendar.SECOND, 0);
				time = setTimeClock.getTimeInMillis();
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * Returns null for invalid data or when building the JSON fails.
	 */
	public String toJsonString() {
		if(!isValidData())
			return null;
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("time", time);
			jsonObject.put("item", item);
			jsonObject.put("textName", textName);
			// An empty sound is left out, and the JSON constructor reads the missing key back as
			// an empty string.
			if(!TextUtils.isEmpty(soundAlarm))
				jsonObject.put("soundAlarm", soundAlarm);
			jsonObject.put("stateAlarm", stateAlarm);
			return jsonObject.toString();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public boolean isValidData() {
		return (time > 0 && !TextUtils.isEmpty(item) && !TextUtils.isEmpty(textName));
	}
	
	public void clear() {
		time = 0;
		item = null;
		textName = null;
		stateAlarm = 0;
		soundAlarm = null;
	}
}
