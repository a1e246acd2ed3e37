/*
 * Keeps a map from order id to purchase id in a private SharedPreferences file, where each order
 * id is a key and its purchase id is the value. Saves and deletes are written synchronously with
 * commit, and a load returns null when no entry exists. The check method compares a given purchase
 * id with the stored one and removes the stored entry when they differ, so a later check for that
 * order returns false until it is saved again.
 */
package com.selraren.oni.point;

import android.content.Context;
import android.content.SharedPreferences;

public class PointItemCheckManager {
    /**
     * Used as the SharedPreferences file name, not as a key inside it; the order ids are the keys.
     */
    private static final String PURCHASE_POINT_ITEM_KEY = "purchase.point.item.key";

    /**
     * Saving again for the same order id overwrites the earlier purchase id.
     */
    public static void savePurchaseIdToken(Context context, String orderId, String purchaseId) {
        SharedPreferences sharedPref = context.getSharedPreferences(PURCHASE_POINT_ITEM_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(orderId, purchaseId);
        // commit writes before returning, so a load right after this sees the new value.
        editor.commit();
    }

    public static void deletePurchaseIdToken(Context context, String orderId) {
        SharedPreferences sharedPref = context.getSharedPreferences(PURCHASE_POINT_ITEM_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(orderId);
        editor.commit();
    }

    public static String loadPurchaseIdToken(Context context, String orderId) {
        SharedPreferences sharedPref = context.getSharedPreferences(PURCHASE_POINT_ITEM_KEY, Context.MODE_PRIVATE);
        // Returns null when nothing has been saved for this order id.
        return sharedPref.getString(orderId, null);
    }

    /*
    保存済みトークンと一致するか確認し、不一致なら削除する
     */
    public static boolean isPurchaseIdToken(Context context, String orderId, String purchaseId) {
        String loadPurchaseId = loadPurchaseIdToken(context, orderId);
        if(loadPurchaseId == null) {
            return false;
        }
        // Throws if purchaseId is null while a value is stored, because equals is called on
        // purchaseId.
        if(purchaseId.equals(loadPurchaseId)) {
            return true;
        }
        // A mismatch removes the stored entry, so a second check with the right id also returns
        // false.
        deletePurchaseIdToken(context, orderId);
        return false;
    }
}
