/*
 * Holds text as a string data object; both constructors turn a missing value into an empty string,
 * and toString returns the text itself.
 */
package com.selraren.oni.data;

public class DIStringDataObj extends DIDataObj {
	
	public String mString = null;
	
	public DIStringDataObj( ) {
		super();
		
		mString = new String();
	}
	
	public DIStringDataObj( String inStr ) {
		super();
		
		if ( inStr != null ) {
			mString = inStr;
		}
		else {
			mString = new String();
		}
	}

	@Override
	public int getDataType() {
		return DIDataObjDef.DataObjType_String;
	}

	@Override
	public String toString() {
		return mString;
	}
	
}
