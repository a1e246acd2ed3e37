/*
 * Mutable record of one exchanged item: item, title and character names plus the exchange and
 * expiry dates. All are stored as strings, with no parsing or validation.
 */
package com.selraren.oni.point.data;

public class ExchangedSituationData {

  private String itemName;
  private String titileName;
  private String charaName;
  /**
   * Both dates stay raw strings, so sorting or comparing them depends on the text format of
   * whatever fills them.
   */
  private String exchangedDate;
  private String expiredLocalDate;

  public String getItemName() {
    return itemName;
  }

  public void setItemName(String itemName) {
    this.itemName = itemName;
  }

  public String getTitileName() {
    return titileName;
  }

  public void setTitileName(String titileName) {
    this.titileName = titileName;
  }

  public String getCharaName() {
    return charaName;
  }

  public void setCharaName(String charaName) {
    this.charaName = charaName;
  }

  public String getExchangedDate() {
    return exchangedDate;
  }

  public void setExchangedDate(String exchangedDate) {
    this.exchangedDate = exchangedDate;
  }

  public String getExpiredLocalDate() {
    return expiredLocalDate;
  }

  public void setExpiredLocalDate(String expiredLocalDate) {
    this.expiredLocalDate = expiredLocalDate;
  }
}
