/*
 * Builds denial-variation records from parsed dictionaries, each of which needs a positive
 * countTo. The constructor parses countTo first. It reads the item name, sound file and analytics
 * name only when countTo is at least 1. parseListData then drops any record whose countTo stayed
 * below 1, so every returned record has its names filled in.
 */
package com.selraren.oni.entity.situation;

import com.selraren.oni.entity.MyEntity;
import com.selraren.oni.entity.data.DIDataObj;
import com.selraren.oni.entity.data.DIDictionaryDataObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SituationDenialVariations extends MyEntity implements Serializable {
	private static final long serialVersionUID = -3140036665307011073L;
	public int countTo;
	public String itemName;
	public String soundFile;
	public String analyticsName;

	public static ArrayList<SituationDenialVariations> parseListData(List<DIDataObj> listObj) {
		ArrayList<SituationDenialVariations> result = new ArrayList<>();
		for (DIDataObj di : listObj) {
			if (!(di instanceof DIDictionaryDataObj)) {
				continue;
			}
			SituationDenialVariations denialVariation = new SituationDenialVariations(
					((DIDictionaryDataObj) di).getDictionaryValue());
			// Catches both non-positive values and records whose parsing failed, since in either
			// case countTo is still below 1.
			if (denialVariation.countTo < 1) {
				continue;
			}
			result.add(denialVariation);
		}
		return result;
	}

	public SituationDenialVariations(Map<String, DIDataObj> mapData) {
		try {
			// Text that is not an integer makes parseInt throw. The catch leaves countTo at 0, so
			// parseListData discards the record.
			countTo = Integer.parseInt(getStrNonnull("countTo", mapData));
			if (countTo < 1) {
				return;
			}

			itemName = getStrNonnull("itemName", mapData);
			soundFile = getStrNonnull("soundFile", mapData);
			analyticsName = getStrNonnull("analytics_name", mapData);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
