package com.selraren.oni.analytics;

/**
 * One number parameter of an analytics event, e.g. a count of 1 per show or click.
 */
public class IntParam {
    final String key;
    final int value;

    public IntParam(String key, int value) {
        this.key = key;
        this.value = value;
    }
}
