/*
 * Holds one boolean value as a data object that reports the boolean type and prints as "true" or
 * "false".
 */
package com.selraren.oni.data;

public class DIBooleanDataObj extends DIDataObj {
	
	private boolean booleanValue = false;
	
	public DIBooleanDataObj( boolean inValue ) {
		super();
		
		booleanValue = inValue;
	}
	
	public boolean getBooleanValue() {
		return booleanValue;
	}

	public String toString() {
		
		return Boolean.toString(booleanValue);
	}

	@Override
	public int getDataType() {
		return DIDataObjDef.DataObjType_Boolean;
	}
}
