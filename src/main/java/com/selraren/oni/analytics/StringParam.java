package com.selraren.oni.analytics;

/**
 * One text parameter of an analytics event.
 */
public class StringParam {
    final String key;
    final String value;

    public StringParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
