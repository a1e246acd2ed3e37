/*
 * Base type that holds the string key used by each typed preference value holder.
 */
package com.selraren.oni.datamanager.preferences.entity;

public class PrefEntity {
    public String key;
}
