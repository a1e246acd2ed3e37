/*
 * Base node of the parsed data tree: it reports the Unknown type code and null text, and
 * subclasses override both.
 */
package com.selraren.oni.entity.data;

import java.io.Serializable;

public class DIDataObj implements Serializable {
	public DIDataObj() {}
	public int getDataType() {
		return DIDataObjDef.DataObjType_Unknown;
	}
	public String toString() {
		return null;
	}	
}
