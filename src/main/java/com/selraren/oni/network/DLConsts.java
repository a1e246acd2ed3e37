/*
 * Holds two base server addresses as public string constants for downloads.
 */
package com.selraren.oni.network;

public class DLConsts {
  public static final String BASE_URL = "http://contents-host.example/app/";
  public static final String URL_SERVER = "http://media-server.example/contents";

  private static final boolean DEBUG = false;
}
