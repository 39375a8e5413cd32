// Stand-in for Google Play Billing's purchase listener: the store's answer to one purchase of a product.
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, String productId);
}
