/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.selraren.oni.situationlist.provider;

public class OnMainMenuDownLoadEvent {
}
