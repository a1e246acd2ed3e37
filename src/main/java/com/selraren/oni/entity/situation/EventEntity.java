/*
 * Turns parsed dictionaries into event records of one of two shapes. When isForSituation is true,
 * the constructor reads the cell image, the availability flag and comma-separated location IDs
 * into LocationEntity objects that hold only an ID. Otherwise it reads the name, detail and hero
 * code. parseListData builds the first shape and keeps only events with at least one location.
 * parseMapData builds the second shape, keyed by eventId.
 */
package com.selraren.oni.entity.situation;

import android.text.TextUtils;

import com.selraren.oni.entity.MyEntity;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.entity.data.DIDictionaryDataObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEntity extends MyEntity {
	public String eventId;
	public String cellImg;
	public boolean isAvailable = false;
	public ArrayList<LocationEntity> arrayListLocation;
	public String eventName;
	public String eventDetail;
	public String charaName;
	public String heroCode;
	public TopSituationListData situationData;

	public EventEntity(Map<String, DIDataObj> mapData, boolean isForSituation) {
		eventId = getStrNonnull("eventId", mapData);
		if (isForSituation) {
			cellImg = getStrNonnull("cellImg", mapData);
			// Only the exact text "1" marks an event as available.
			isAvailable = "1".equals(getStrNonnull("isAvailable", mapData));
			String locationStr = getStrNonnull("locationId", mapData);
			if (!TextUtils.isEmpty(locationStr)) {
				arrayListLocation = new ArrayList<LocationEntity>();
				// For example, "12,15" gives two locations with IDs "12" and "15", and "12" gives
				// one. split drops trailing empty parts, so "12," gives one location, while ",12"
				// yields an empty first ID.
				if (locationStr.contains(",")) {
					String[] locationStrAry = locationStr.split(",");
					for (String locIDStr : locationStrAry) {
						LocationEntity locationEntity = new LocationEntity();
						locationEntity.locationId = locIDStr;
						arrayListLocation.add(locationEntity);
					}
				} else {
					LocationEntity locationEntity = new LocationEntity();
					locationEntity.locationId = locationStr;
					arrayListLocation.add(locationEntity);
				}
			}

		} else {
			eventName = getStrNonnull("eventName", mapData);
			eventDetail = getStrNonnull("eventDetail", mapData);
			heroCode = getStrNonnull("heroCode", mapData);
		}
	}

	public static ArrayList<EventEntity> parseListData(List<DIDataObj> listObj) {
		ArrayList<EventEntity> result = new ArrayList<EventEntity>();
		for (DIDataObj di : listObj) {
			if (!(di instanceof DIDictionaryDataObj)) {
				continue;
			}
			EventEntity itemData = new EventEntity(((DIDictionaryDataObj) di).getDictionaryValue(), true);
			// Events without any location ID are dropped.
			if (itemData.arrayListLocation == null || itemData.arrayListLocation.isEmpty()) {
				continue;
			}
			result.add(itemData);
		}
		return result;
	}

	public static HashMap<String, EventEntity> parseMapData(List<DIDataObj> listObj) {
		HashMap<String, EventEntity> result = new HashMap<>();
		for (DIDataObj di : listObj) {
			if (!(di instanceof DIDictionaryDataObj)) {
				continue;
			}
			EventEntity itemData = new EventEntity(((DIDictionaryDataObj) di).getDictionaryValue(), false);
			// A later dictionary with the same eventId replaces the earlier one.
			result.put(itemData.eventId, itemData);
		}
		return result;
	}
}
