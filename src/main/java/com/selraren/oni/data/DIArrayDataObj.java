/*
 * Array node of the parsed data tree: holds an ordered list of child data objects and reports the
 * array type.
 */
package com.selraren.oni.data;

import java.util.ArrayList;
import java.util.List;

public class DIArrayDataObj extends DIDataObj{
	
	private List<DIDataObj> arrayData = null;
	
	public DIArrayDataObj() {
		super();
		
		arrayData = new ArrayList<DIDataObj>();
	}
	
	public DIArrayDataObj( ArrayList<DIDataObj> inValue ) {
		super();
		
		if ( inValue != null ) {
			// The caller's list is kept as is, not copied, so later changes through either
			// reference show in both.
			arrayData = inValue;
		}
		else {
			arrayData = new ArrayList<DIDataObj>();
		}
	}
	
	public List<DIDataObj> getArrayValue() {
		return arrayData;
	}
	
	public String toString() {
		if ( arrayData == null) { return null; }
		
		return arrayData.toString();
	}

	@Override
	public int getDataType() {
		return DIDataObjDef.DataObjType_Array;
	}
}
