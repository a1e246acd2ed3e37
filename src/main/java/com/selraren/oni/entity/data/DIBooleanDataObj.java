/*
 * Holds one boolean as a data node whose text form is "true" or "false", reported under the
 * Boolean type code.
 */
package com.selraren.oni.entity.data;

public class DIBooleanDataObj extends DIDataObj {
	private boolean booleanValue = false;
	public DIBooleanDataObj(boolean inBooleanValue) {
		booleanValue = inBooleanValue;
	}
	public boolean getBooleanValue() {
		return booleanValue;
	}
	public String toString() {
		return Boolean.toString(booleanValue);
	}
	public int getDataType() {
		return DIDataObjDef.DataObjType_Boolean;
	}
}
