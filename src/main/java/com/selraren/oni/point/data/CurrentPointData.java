/*
 * Mutable holder for a point balance split into paid and free amounts, plus the result code
 * reported with it. The ints start at zero and the code at null until set.
 */
package com.selraren.oni.point.data;

public class CurrentPointData {

  private int payPoint;
  private int freePoint;

  private PointResultCode responseCode;

  public int getPayPoint() {
    return payPoint;
  }

  public void setPayPoint(int payPoint) {
    this.payPoint = payPoint;
  }

  public int getFreePoint() {
    return freePoint;
  }

  public void setFreePoint(int freePoint) {
    this.freePoint = freePoint;
  }

  public PointResultCode getResponseCode() {
    return responseCode;
  }

  public void setResponseCode(PointResultCode responseCode) {
    this.responseCode = responseCode;
  }
}
