/*
 * Plain holder for one entry of a situation's "variations" array, plus playback flags.
 */
package com.selraren.oni.situationlist.obj;

public class VariationEntity {
    public int decisionSecond = 0;
    public int distributeRatio =0 ;
    public String name;
    public String analyticsName;
    public String imgSTPName;
    public boolean isPlayed;
    public boolean isSpace = false;
}
