/*
 * Aggregate result of a point query: the current balance, the paid points expiring this month,
 * lists of paid grants and exchanged items, and a result code. It only stores what callers set.
 * RestoreDialogManager reads its exchanged list to rebuild the local history.
 */
package com.selraren.oni.point.data;

import java.util.ArrayList;

public class PointData {
  private CurrentPointData currentPoint;
  private int thisMonthExpiringPayPoint;
  /**
   * Both lists are null until set. The getters return the stored list itself, so changes made
   * through a returned list show up in this object.
   */
  private ArrayList<PayPointData> payPoints;
  private ArrayList<ExchangedSituationData> exchangedSituations;

  /**
   * Kept apart from the result code inside CurrentPointData; the two can be set independently.
   */
  private PointResultCode responseCode;

  public CurrentPointData getCurrentPoint() {
    return currentPoint;
  }

  public void setCurrentPoint(CurrentPointData currentPoint) {
    this.currentPoint = currentPoint;
  }

  public int getThisMonthExpiringPayPoint() {
    return thisMonthExpiringPayPoint;
  }

  public void setThisMonthExpiringPayPoint(int thisMonthExpiringPayPoint) {
    this.thisMonthExpiringPayPoint = thisMonthExpiringPayPoint;
  }

  public ArrayList<PayPointData> getPayPoints() {
    return payPoints;
  }

  public void setPayPoints(ArrayList<PayPointData> payPoints) {
    this.payPoints = payPoints;
  }

  public ArrayList<ExchangedSituationData> getExchangedSituations() {
    return exchangedSituations;
  }

  public void setExchangedSituations(ArrayList<ExchangedSituationData> exchangedSituations) {
    this.exchangedSituations = exchangedSituations;
  }

  public PointResultCode getResponseCode() {
    return responseCode;
  }

  public void setResponseCode(PointResultCode responseCode) {
    this.responseCode = responseCode;
  }
}
