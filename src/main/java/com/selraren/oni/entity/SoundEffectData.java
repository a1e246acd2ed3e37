package com.selraren.oni.entity;

import java.io.Serializable;

/**
 * One sound effect of a situation plist: the file, when it starts (ms), how long one play lasts
 * (ms) and how often it repeats (0 none, -1 without end). Unset fields stay 0 or null.
 */
public class SoundEffectData implements Serializable {
	private static final long serialVersionUID = 1L;

	private long startTime;
	private long duration;
	private int repeatCount;
	private String seName;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public String getSeName() {
		return seName;
	}

	public void setSeName(String seName) {
		this.seName = seName;
	}
}
