/*
 * Wraps one SharedPreferences file with typed reads and writes that catch errors and print their
 * stack traces instead of throwing. Every write goes through an editor and commit(), which writes
 * synchronously and returns a result that is ignored here. The batch writers take PrefEntity
 * subclasses, pick the put method by runtime type and commit the batch once. Reads fall back to a
 * default when the key is missing or the read throws. The named subclasses each pass a file name
 * and keep one instance.
 */
package com.selraren.oni.datamanager.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selraren.oni.datamanager.preferences.entity.PrefBool;
import com.selraren.oni.datamanager.preferences.entity.PrefEntity;
import com.selraren.oni.datamanager.preferences.entity.PrefFlt;
import com.selraren.oni.datamanager.preferences.entity.PrefInt;
import com.selraren.oni.datamanager.preferences.entity.PrefLng;
import com.selraren.oni.datamanager.preferences.entity.PrefStr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyPref {

	/**
	 * Fixed at construction; every method reads or edits this one file.
	 */
	private final SharedPreferences settings;

	public MyPref(Context ctx) {
		// Uses the package's default preferences file.
		settings = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public MyPref(Context ctx, String prefName) {
		// Instances built with the same name share the same private file and its data.
		settings = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	/**
	 * All entries go into one editor and one commit, so the batch is applied together. Entries of
	 * none of the five types are skipped, a repeated key keeps its last value, and a null list
	 * writes nothing.
	 */
	public void writeList(List<PrefEntity> lstValue) {
		try {
			SharedPreferences.Editor editor = settings.edit();
			for (PrefEntity item : lstValue) {
				if (item instanceof PrefBool) {
					editor.putBoolean(item.key, ((PrefBool) item).value);
				} else if (item instanceof PrefInt) {
					editor.putInt(item.key, ((PrefInt) item).value);
				} else if (item instanceof PrefLng) {
					editor.putLong(item.key, ((PrefLng) item).value);
				} else if (item instanceof PrefFlt) {
					editor.putFloat(item.key, ((PrefFlt) item).value);
				} else if (item instanceof PrefStr) {
					editor.putString(item.key, ((PrefStr) item).value);
				}
			}
			// commit() blocks the calling thread until the write finishes; its success flag is
			// discarded.
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same type dispatch and single commit as writeList, applied to an array.
	 */
	public void writeArr(PrefEntity[] arrValue) {
		try {
			SharedPreferences.Editor editor = settings.edit();
			for (PrefEntity item : arrValue) {
				if (item instanceof PrefBool) {
					editor.putBoolean(item.key, ((PrefBool) item).value);
				} else if (item instanceof PrefInt) {
					editor.putInt(item.key, ((PrefInt) item).value);
				} else if (item instanceof PrefLng) {
					editor.putLong(item.key, ((PrefLng) item).value);
				} else if (item instanceof PrefFlt) {
					editor.putFloat(item.key, ((PrefFlt) item).value);
				} else if (item instanceof PrefStr) {
					editor.putString(item.key, ((PrefStr) item).value);
				}
			}
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Varargs form of the same batch; a call with no arguments commits an empty edit.
	 */
	public void writeValues(PrefEntity... values) {
		try {
			SharedPreferences.Editor editor = settings.edit();
			for (PrefEntity item : values) {
				if (item instanceof PrefBool) {
					editor.putBoolean(item.key, ((PrefBool) item).value);
				} else if (item instanceof PrefInt) {
					editor.putInt(item.key, ((PrefInt) item).value);
				} else if (item instanceof PrefLng) {
					editor.putLong(item.key, ((PrefLng) item).value);
				} else if (item instanceof PrefFlt) {
					editor.putFloat(item.key, ((PrefFlt) item).value);
				} else if (item instanceof PrefStr) {
					editor.putString(item.key, ((PrefStr) item).value);
				}
			}
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each single-value writer commits on its own, so several calls mean several disk writes;
	 * writeValues batches them into one.
	 */
	public void writeBool(String keyName, boolean value) {
		try {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(keyName, value);
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void writeLng(String keyName, long value) {
		try {
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong(keyName, value);
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void writeFlt(String keyName, float value) {
		try {
			SharedPreferences.Editor editor = settings.edit();
			// Chaining put and commit has the same effect as the separate calls in the other
			// writers.
			editor.putFloat(keyName, value).commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void writeInt(String keyName, int value) {
		try {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(keyName, value);
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void writeStr(String keyName, String value) {
		try {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(keyName, value);
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing key gives "". null is returned only when the read throws, for example
	 * ClassCastException when the stored value is not a String.
	 */
	public String getStr(String keyName) {
		try {
			return settings.getString(keyName, "");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * defaultValues is returned both for a missing key and when the read throws.
	 */
	public String getStr(String keyName, String defaultValues) {
		try {
			return settings.getString(keyName, defaultValues);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return defaultValues;
	}

	public boolean getBool(String keyName) {
		try {
			// A missing key and a value stored as another type (whose ClassCastException is
			// caught) both give false.
			return settings.getBoolean(keyName, false);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean getBool(String keyName, boolean defaultValues) {
		try {
			return settings.getBoolean(keyName, defaultValues);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return defaultValues;
	}

	public long getLng(String keyName) {
		try {
			// -1 marks a missing key, but a stored -1 looks the same; containsKey tells them
			// apart.
			return settings.getLong(keyName, -1);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return -1;
	}

	public long getLng(String keyName, long defaultValues) {
		try {
			return settings.getLong(keyName, defaultValues);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return defaultValues;
	}

	public float getFlt(String keyName) {
		try {
			// 0F for a missing key cannot be told apart from a stored 0F without containsKey.
			return settings.getFloat(keyName, 0F);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0F;
	}

	public float getFlt(String keyName, float defaultValues) {
		try {
			return settings.getFloat(keyName, defaultValues);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return defaultValues;
	}

	public int getInt(String keyName) {
		try {
			// 0 for a missing key cannot be told apart from a stored 0 without containsKey.
			return settings.getInt(keyName, 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getInt(String keyName, int defaultValues) {
		try {
			return settings.getInt(keyName, defaultValues);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return defaultValues;
	}

	/**
	 * Check key is exists
	 *
	 * @return true if key exists, otherwise return false
	 */
	public boolean containsKey(String keyName) {
		try {
			// True whenever the key is stored, whatever the value's type, even if a typed getter
			// would then fail on it.
			return settings.contains(keyName);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Get all values with key: {@link Map#keySet()}
	 */
	public Map<String, ?> getAll() {
		// Unlike the other methods this is not wrapped in try. SharedPreferences requires that the
		// returned map is not modified.
		return settings.getAll();
	}

	/**
	 * Remove data from key list
	 */
	public void removeKeys(ArrayList<String> listKeyNames) {
		try {
			// All removals share one commit; keys that are not stored are ignored.
			SharedPreferences.Editor editor = settings.edit();
			for (String key : listKeyNames) {
				editor.remove(key);
			}
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void releaseMemoryFromKey(String key) {
		// Unlike removeKeys, this has no try, so editor failures reach the caller.
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Clear all data
	 */
	public void releaseMemory() {
		SharedPreferences.Editor editor = settings.edit();
		// Empties only this instance's file; preferences files with other names are left
		// untouched.
		editor.clear();
		editor.commit();
	}

}
