package com.selraren.oni.datamanager.preferences.entity;

/**
 * Preference entry pairing a key with a boolean value; both fields stay public and mutable.
 */
public class PrefBool extends PrefEntity {
    public boolean value;

    /**
     * ctor.
     *
     * @param key   key value
     * @param value boolean type value
     */
    public PrefBool(String key, boolean value) {
        this.key = key;
        this.value = value;
    }
}
