/*
 * Base for every parsed value: by default it reports the unknown type and a null string, and
 * subclasses override both.
 */
package com.selraren.oni.data;

import java.io.Serializable;

public class DIDataObj implements Serializable {

	/**
	 * データオブジェクト種別を取得します。
	 * @return データオブジェクト種別。
	 */
	public int getDataType() {
		return DIDataObjDef.DataObjType_Unknown;
	}
	
	/**
	 * 内容を文字列化します。
	 * @return 文字列
	 */
	public String toString() {
		return null;
	}
}
