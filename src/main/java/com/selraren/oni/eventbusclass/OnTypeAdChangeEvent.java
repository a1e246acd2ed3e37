/*
 * Event type with no fields, so only its class carries meaning.
 */
package com.selraren.oni.eventbusclass;

public class OnTypeAdChangeEvent {

}
