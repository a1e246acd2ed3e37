/*
 * Carries a splash-screen load result: the loaded data object plus separate error and timeout
 * flags that callers set and read.
 */
package com.selraren.oni.entity;

import com.selraren.oni.entity.data.DIDataObj;

public class EntitySplashData {

	/**
	 * Stays null until setDataObj is called.
	 */
	private DIDataObj dataObj = null;
	private boolean isError = false;
	private boolean isTimeOut = false;

	public DIDataObj getDataObj() {
		return dataObj;
	}

	public void setDataObj(DIDataObj dataObj) {
		this.dataObj = dataObj;
	}

	public boolean isError() {
		return isError;
	}

	public void setError(boolean error) {
		isError = error;
	}

	public boolean isTimeOut() {
		return isTimeOut;
	}

	public void setTimeOut(boolean timeOut) {
		isTimeOut = timeOut;
	}

}
