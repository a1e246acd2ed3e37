package com.selraren.oni.point.data;

/**
 * Common envelope of a point API reply: "resultCode" (0 success) and the optional "serverDate".
 */
public class PointResultCode {

  private int resultCode;
  private String serverDate;

  public int getResultCode() {
    return resultCode;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

  public void setServerDate(String serverDate) {
    this.serverDate = serverDate;
  }
}
