package com.selraren.oni.datamanager.preferences.entity;

/**
 * Preference entry pairing a key with a string value; the constructor accepts null for either
 * field.
 */
public class PrefStr extends PrefEntity {
    public String value;

    /**
     * ctor.
     *
     * @param key   key value
     * @param value string value
     */
    public PrefStr(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
