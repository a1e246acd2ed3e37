/*
 * Plain holder for one point-history row, filled through its setters and read through its getters.
 * It does no parsing or checking, so a string never set stays null and a number never set stays 0.
 */
package com.selraren.oni.point.data;

/**
 * One row of the point history. historyType 1 is an exchanged situation (itemKey names it), 2 a
 * paid-point entry. Dates are the server's strings.
 */
public class PointHistoryData {

  private String payDate;
  private String expirationDate;
  private String message;
  private String itemKey;
  /**
   * Any value is accepted here; only the two types named in the class comment have a meaning in
   * this class.
   */
  private int historyType;
  /**
   * Paid and free points are kept as separate amounts; this class neither adds them up nor checks
   * their sign.
   */
  private int payPoint;
  private int freePoint;

  public String getPayDate() {
    return payDate;
  }

  public void setPayDate(String payDate) {
    this.payDate = payDate;
  }

  public String getExpirationDate() {
    return expirationDate;
  }

  public void setExpirationDate(String expirationDate) {
    this.expirationDate = expirationDate;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getItemKey() {
    return itemKey;
  }

  public void setItemKey(String itemKey) {
    this.itemKey = itemKey;
  }

  public int getHistoryType() {
    return historyType;
  }

  public void setHistoryType(int historyType) {
    this.historyType = historyType;
  }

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
}
