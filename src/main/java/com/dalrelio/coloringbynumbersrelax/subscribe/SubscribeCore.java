/*
 * Wraps the anjlab BillingProcessor for a single subscription product whose id, license key, type
 * and event handler each subclass supplies. init must run first, because it creates and
 * initializes the processor. subscribe and checkSubscribeCanceled skip their work while the
 * processor is null, but updateSubscribe, getPrice and handelResult use it directly.
 * BillingListener reports a finished purchase of this product, and the subscription status once
 * billing is initialized, to the SubscribeListener given to init. The trial flag and source of
 * open are stored here and passed back in the purchase callback.
 */
package com.dalrelio.coloringbynumbersrelax.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.lang.ref.WeakReference;

public abstract class SubscribeCore {
    /**
     * Held weakly, so this object does not keep the context alive; release clears it, after which
     * get() returns null.
     */
    protected WeakReference<Context> context;
    private BillingProcessor bp;
    private SubscribeListener subscribeListener;
    private boolean isTrialSubscribe;
    private String sourceOfOpen;

    protected boolean isTrialSubscribe() {
        return isTrialSubscribe;
    }

    public void setTrialSubscribe(boolean trialSubscribe) {
        isTrialSubscribe = trialSubscribe;
    }

    protected String getSourceOfOpen() {
        return sourceOfOpen;
    }

    public void setSourceOfOpen(String sourceOfOpen) {
        this.sourceOfOpen = sourceOfOpen;
    }

    SubscribeCore(Context context) {
        this.context = new WeakReference<>(context);
    }

    abstract protected BillingProcessor.IBillingHandler getListener();

    abstract protected String getLicenseKey();

    abstract protected String getSubscribeTag();

    abstract protected SubscribeType getSubscribeType();

    public void init(SubscribeListener subscribeListener) {
        this.subscribeListener = subscribeListener;
        // The subclass's getLicenseKey and getListener are read here, and both subclasses read
        // resources through the context, so the context must still be set.
        bp = new BillingProcessor(context.get(), getLicenseKey(), getListener());
        bp.initialize();
    }

    public void release() {
        context.clear();
        if (bp != null) {
            bp.release();
        }
    }

    public void subscribe(Activity activity) {
        if (bp != null) {
            bp.subscribe(activity, getSubscribeTag());
        }
    }

    /**
     * Returns true when no transaction exists for the product or when autoRenewing is false, and
     * false when init has not run.
     */
    public boolean checkSubscribeCanceled() {
        if (bp != null) {
            TransactionDetails details = bp.getSubscriptionTransactionDetails(getSubscribeTag());
            if (details != null)
                return !details.purchaseInfo.purchaseData.autoRenewing;
            return true;
        }
        return false;
    }

    public void updateSubscribe(Activity activity, String skuId) {
        if (bp.isSubscriptionUpdateSupported()) {
            bp.updateSubscription(activity, skuId, getSubscribeTag());
        }
    }

    /**
     * Falls back to a fixed price text whenever the listing details are not available.
     */
    public String getPrice() {
        SkuDetails skuDetails = bp.getSubscriptionListingDetails(getSubscribeTag());
        if (skuDetails != null) {
            return skuDetails.priceText;
        } else {
            return "1.99$";
        }
    }

    /**
     * Hands an activity result to the billing processor and returns its answer on whether the
     * result was handled.
     */
    public boolean handelResult(int requestCode, int resultCode, @Nullable Intent data) {
        return bp.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * A non-static inner class, so it reads the outer instance's listener, processor and product
     * tag.
     */
    protected class BillingListener implements BillingProcessor.IBillingHandler {
        @Override
        public void onProductPurchased(String productId, TransactionDetails details) {
            // Purchases of any other product id are ignored.
            if (productId.equals(getSubscribeTag()))
                if (subscribeListener != null) {
                    subscribeListener.onSubscribedCallback(getSubscribeType(), isTrialSubscribe(), getSourceOfOpen());
                }
        }

        @Override
        public void onPurchaseHistoryRestored() {
            Log.i("billing_error", "onPurchaseHistoryRestored");
        }

        @Override
        public void onBillingError(int errorCode, Throwable error) {
            Log.i("billing_error", "billing_error = " + errorCode);
        }

        @Override
        public void onBillingInitialized() {
            Log.i("billing_error", "onBillingInitialize");
            // The listener is told only when loading owned purchases succeeds; it receives
            // isSubscribed for this product's tag, then the type and the tag.
            if (bp.loadOwnedPurchasesFromGoogle()) {
                if (subscribeListener != null) {
                    subscribeListener.checkSubscribedOnInitialized(bp.isSubscribed(getSubscribeTag()), getSubscribeType(), getSubscribeTag());
                }
            }
        }
    }
}
