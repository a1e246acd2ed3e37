/*
 * Wraps one int as a data object, read back with getIntValue; toString gives its decimal text,
 * e.g. "42".
 */
package com.selraren.oni.entity.data;

public class DIIntDataObj extends DIDataObj {
	private int intValue = 0;
	public DIIntDataObj(int inIntValue) {
		intValue = inIntValue;
	}
	public int getIntValue() {
		return intValue;
	}
	public String toString() {
		return Integer.toString(intValue);
	}
	public int getDataType() {
		return DIDataObjDef.DataObjType_Int;
	}
}
