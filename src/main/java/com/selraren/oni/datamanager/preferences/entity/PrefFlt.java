package com.selraren.oni.datamanager.preferences.entity;

/**
 * Preference entry pairing a key with a float value; both fields stay public and mutable.
 */
public class PrefFlt extends PrefEntity {
    public float value;

    /**
     * ctor.
     *
     * @param key   key value
     * @param value float value
     */
    public PrefFlt(String key, float value) {
        this.key = key;
        this.value = value;
    }
}
