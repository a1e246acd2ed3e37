/*
 * Mutable bean for one purchasable point bundle. It holds an identifier, the paid and free point
 * amounts it grants, and a price, with plain getters and setters and no validation.
 */
package com.selraren.oni.point.data;

public class BuyPointData {

  private String id;
  private int payPoint;
  private int freePoint;
  /**
   * The price is kept as text, so any arithmetic on it needs parsing first.
   */
  private String price;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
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

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }
}
