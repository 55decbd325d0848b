/*
 * The monthly subscription variant. It gives SubscribeCore the month product id and license key
 * from string resources, plus a new BillingListener bound to this instance.
 */
package com.dalrelio.coloringbynumbersrelax.subscribe;

import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.dalrelio.coloringbynumbersrelax.R;

public class SubscribeMonth extends SubscribeCore {
    SubscribeMonth(Context context) {
        super(context);
    }

    @Override
    protected BillingProcessor.IBillingHandler getListener() {
        return new BillingListener();
    }

    @Override
    protected String getLicenseKey() {
        // Reads through the weak context, so this works only before release clears it; init calls
        // it.
        return context.get().getString(R.string.license_key);
    }

    @Override
    protected String getSubscribeTag() {
        // This id is also the tag used for purchase, status and price lookups.
        return context.get().getString(R.string.SUBSCRIBE_1_MONTH_ID);
    }

    @Override
    protected SubscribeType getSubscribeType() {
        return SubscribeType.MONTH;
    }
}
