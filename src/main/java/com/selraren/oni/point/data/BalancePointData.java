/*
 * Holds a free point count and a paid point count set through setters; the total is not stored but
 * computed as their int sum on each call.
 */
package com.selraren.oni.point.data;

/**
 * ポイント詳細情報
 *
 */
public class BalancePointData {
    private int freePoint;
    private int payPoint;

    public int getTotalPoint() {
        return freePoint + payPoint;
    }

    public int getFreePoint() {
        return freePoint;
    }

    public void setFreePoint(int freePoint) {
        this.freePoint = freePoint;
    }

    public int getPayPoint() {
        return payPoint;
    }

    public void setPayPoint(int payPoint) {
        this.payPoint = payPoint;
    }
}
