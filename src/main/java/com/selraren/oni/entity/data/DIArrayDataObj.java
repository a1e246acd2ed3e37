/*
 * Wraps a list of child DIDataObj nodes as the array node of the parsed tree. A null list given to
 * the constructor is replaced by an empty one, so getArrayValue returns a list ready for add.
 */
package com.selraren.oni.entity.data;

import java.util.ArrayList;
import java.util.List;

public class DIArrayDataObj extends DIDataObj {
	private List<DIDataObj> arrayData = null;
	public DIArrayDataObj() {
		arrayData = new ArrayList<DIDataObj>();
	}
	/**
	 * The caller's list is stored by reference, so later changes made through either reference are
	 * shared.
	 */
	public DIArrayDataObj(ArrayList<DIDataObj> inInitialArray) {
		if( inInitialArray != null ) {
			arrayData = inInitialArray;
		}
		else {
			arrayData = new ArrayList<DIDataObj>();			
		}
	}
	public List<DIDataObj> getArrayValue() {
		return arrayData;
	}
	public String toString() {
		if( arrayData == null ) {
			return null;
		}
		return arrayData.toString();
	}
	public int getDataType() {
		return DIDataObjDef.DataObjType_Array;
	}
}
