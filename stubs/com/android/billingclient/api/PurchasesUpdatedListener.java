// Stand-in for Play Billing's PurchasesUpdatedListener: the purchase flow's answer.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
