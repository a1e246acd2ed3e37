/*
 * Mutable record of one paid point grant: the paid and free points it carried, when it was paid
 * and when it expires. The dates are held as unparsed strings.
 */
package com.selraren.oni.point.data;

public class PayPointData {

  private int payPoint;
  /**
   * Null until set, like the expiry date below.
   */
  private String paidDate;
  private String expiredLocalDate;
  private int freePoint;

  public int getPayPoint() {
    return payPoint;
  }

  public void setPayPoint(int payPoint) {
    this.payPoint = payPoint;
  }

  public String getPaidDate() {
    return paidDate;
  }

  public void setPaidDate(String paidDate) {
    this.paidDate = paidDate;
  }

  public String getExpiredLocalDate() {
    return expiredLocalDate;
  }

  public void setExpiredLocalDate(String expiredLocalDate) {
    this.expiredLocalDate = expiredLocalDate;
  }

  public int getFreePoint() {
    return freePoint;
  }

  public void setFreePoint(int freePoint) {
    this.freePoint = freePoint;
  }
}
