// Stand-in for the billing library's TransactionDetails: a recorded purchase, down to whether
// the subscription renews itself.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    public final PurchaseInfo purchaseInfo;

    TransactionDetails(boolean autoRenewing) {
        purchaseInfo = new PurchaseInfo(new PurchaseData(autoRenewing));
    }

    public static class PurchaseInfo {
        public final PurchaseData purchaseData;

        PurchaseInfo(PurchaseData purchaseData) {
            this.purchaseData = purchaseData;
        }
    }

    public static class PurchaseData {
        public final boolean autoRenewing;

        PurchaseData(boolean autoRenewing) {
            this.autoRenewing = autoRenewing;
        }
    }
}
