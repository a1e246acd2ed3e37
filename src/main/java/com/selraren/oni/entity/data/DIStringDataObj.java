/*
 * Leaf node holding text. A null input is stored as an empty string, so a freshly built node's
 * toString gives "" rather than null.
 */
package com.selraren.oni.entity.data;

public class DIStringDataObj extends DIDataObj {
	public String mString = null;
	public DIStringDataObj() {
		mString = new String();
	}
	public DIStringDataObj(String inString) {
		if( inString != null ) {
			mString = inString;
		}
		else {
			mString = new String();
		}
	}
	public String toString() {
		return mString;
	}
	public int getDataType() {
		return DIDataObjDef.DataObjType_String;
	}
}
