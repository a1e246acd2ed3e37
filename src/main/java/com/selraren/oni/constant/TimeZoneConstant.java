package com.selraren.oni.constant;

/**
 * Three distinct int codes, 1 through 3.
 */
public interface TimeZoneConstant {
    int TIME_ZONE_1 = 1;
    int TIME_ZONE_2 = 2;
    int TIME_ZONE_3 = 3;
}
