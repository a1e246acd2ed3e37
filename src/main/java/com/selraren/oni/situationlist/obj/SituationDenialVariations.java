/*
 * Serializable record of an item name, analytics name, sound file and count, with a fixed
 * serialVersionUID.
 */
package com.selraren.oni.situationlist.obj;

import java.io.Serializable;

public class SituationDenialVariations implements Serializable {
    private static final long serialVersionUID = -3140036665307011073L;

    public String itemName;

    public String analyticsName;
    public String soundFile;
    public int countTo;
}
