package com.selraren.oni.datamanager.preferences.entity;

/**
 * Preference entry pairing a key with an int value; both fields stay public and mutable.
 */
public class PrefInt extends PrefEntity {
    public int value;

    /**
     * ctor.
     *
     * @param key   key value
     * @param value int value
     */
    public PrefInt(String key, int value) {
        this.key = key;
        this.value = value;
    }
}
