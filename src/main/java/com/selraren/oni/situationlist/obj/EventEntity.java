/*
 * Holds one event's display texts, hero code, availability flag, situation data and list of
 * locations as public fields with no behavior.
 */
package com.selraren.oni.situationlist.obj;

import java.util.ArrayList;

public class EventEntity {

    public String eventId;
    public String cellImg;
    public String eventName;

    public String charaName;
    public String eventDetail;

    public String heroCode;
    public boolean isAvailable = false;
    public TopSituationListData situationData;

    public ArrayList<LocationEntity> arrayListLocation;
}
