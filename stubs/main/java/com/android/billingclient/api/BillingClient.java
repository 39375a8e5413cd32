// Stand-in for Google Play Billing's BillingClient: the store answers every purchase unpaid (as when the
// user cancels), so nothing is bought; only test code may set it to answer paid.
package com.android.billingclient.api;

import android.app.Activity;

public class BillingClient {
    private static boolean paid;

    private final PurchasesUpdatedListener listener;

    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test code only: the store answers every purchase from now on as paid (true) or unpaid. */
    public static void setPaidForTesting(boolean paid) {
        BillingClient.paid = paid;
    }

    public void launchBillingFlow(Activity activity, String productId) {
        activity.runOnUiThread(() -> listener.onPurchasesUpdated(paid ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED, productId));
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }
}
