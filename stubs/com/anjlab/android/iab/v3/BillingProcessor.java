// Stand-in for the billing library's BillingProcessor. No store and no licence check: the key is
// taken and never looked at. It answers unpaid: nothing is subscribed, there are no listing
// details, and a subscribe flow reports that the user cancelled. Only a test's own call to
// recordPurchase (kept in the app's private preferences) makes a product bought; after it,
// subscribe reports the purchase, and isSubscribed and the (auto-renewing) transaction details
// follow. Results are reported on the main thread, and no more once released.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class BillingProcessor {
    /**
     * The store's "user cancelled" response code.
     */
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final String PURCHASES_FILE = "billing_stand_in_purchases";

    private final Context context;
    private final IBillingHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    /**
     * For tests only: records that productId was bought on this device.
     */
    public static void recordPurchase(Context context, String productId) {
        purchases(context.getApplicationContext()).edit().putBoolean(productId, true).apply();
    }

    private static SharedPreferences purchases(Context context) {
        return context.getSharedPreferences(PURCHASES_FILE, Context.MODE_PRIVATE);
    }

    public void initialize() {
        mainHandler.post(handler::onBillingInitialized);
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    public boolean isSubscribed(String productId) {
        return purchases(context).getBoolean(productId, false);
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return isSubscribed(productId) ? new TransactionDetails(true) : null;
    }

    public SkuDetails getSubscriptionListingDetails(String productId) {
        return null;
    }

    public boolean subscribe(Activity activity, String productId) {
        if (isSubscribed(productId)) {
            mainHandler.post(() -> handler.onProductPurchased(productId, getSubscriptionTransactionDetails(productId)));
        } else {
            mainHandler.post(() -> handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null));
        }
        return true;
    }

    /**
     * No store to change a subscription in.
     */
    public boolean isSubscriptionUpdateSupported() {
        return false;
    }

    public boolean updateSubscription(Activity activity, String oldProductId, String productId) {
        return false;
    }

    /**
     * No purchase flow runs through an activity result here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
