// Stand-in for Google Play Billing's BillingClient: the store answers every purchase unpaid (as when the
// user cancels), so nothing is bought; nothing here sets paid (only a test may, from its own code).
package com.android.billingclient.api;

import android.app.Activity;

public class BillingClient {
    private static boolean paid;

    private final PurchasesUpdatedListener listener;

    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void launchBillingFlow(Activity activity, String productId) {
        activity.runOnUiThread(() -> listener.onPurchasesUpdated(paid ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED, productId));
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }
}
