package com.selraren.oni.datamanager.preferences.entity;

/**
 * Preference entry pairing a key with a long value; both fields stay public and mutable.
 */
public class PrefLng extends PrefEntity {
    public long value;

    /**
     * ctor.
     *
     * @param key   key value
     * @param value long value
     */
    public PrefLng(String key, long value) {
        this.key = key;
        this.value = value;
    }
}
