package com.selraren.oni.analytics;

/**
 * One analytics user property, e.g. "user_area" with the chosen area.
 */
public class UserProperty {
    final String name;
    final String value;

    public UserProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
