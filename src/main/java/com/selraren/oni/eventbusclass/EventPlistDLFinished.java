/*
 * Event object that carries one EntitySplashData, set when built and read through getSendData.
 */
package com.selraren.oni.eventbusclass;

import com.selraren.oni.entity.EntitySplashData;

public class EventPlistDLFinished {
	private EntitySplashData sendData;
	public  EventPlistDLFinished(EntitySplashData data){
		this.sendData = data;
	}
	public EntitySplashData getSendData() {
		return sendData;
	}
}
