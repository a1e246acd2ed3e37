package com.selraren.oni.data;

/**
 * Type codes returned by getDataType. The parser compares these, so each value must stay unique; 0
 * is the base-class default.
 */
public class DIDataObjDef {
	// データオブジェクトタイプ - Unknown
	public static final int DataObjType_Unknown = 0;
	// データオブジェクトタイプ　- Dictionary
	public static final int DataObjType_Dictionary = 1;
	// データオブジェクトタイプ　- Array
	public static final int DataObjType_Array = 2;
	// データオブジェクトタイプ　- String
	public static final int DataObjType_String = 3;
	// データオブジェクトタイプ　- Integer
	public static final int DataObjType_Int = 4;
	// データオブジェクトタイプ　- Real(Float)
	public static final int DataObjType_Float = 5;
	// データオブジェクトタイプ　- Real(Double)
	public static final int DataObjType_Double = 6;
	// データオブジェクトタイプ　- Bool
	public static final int DataObjType_Boolean = 7;
}
