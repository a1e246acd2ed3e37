/*
 * Wraps one float as a data object; toString gives Float.toString text, e.g. 1.5f gives "1.5".
 */
package com.selraren.oni.entity.data;

public class DIFloatDataObj extends DIDataObj {
	private float floatValue = 0;
	public DIFloatDataObj(float inFloatValue) {
		floatValue = inFloatValue;
	}
	public String toString() {
		return Float.toString(floatValue);
	}
	public int getDataType() {
		return DIDataObjDef.DataObjType_Float;
	}
}
