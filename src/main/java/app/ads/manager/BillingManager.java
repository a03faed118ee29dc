/*
 * Wraps a Play Billing client as a process-wide singleton that loads product details, restores
 * owned purchases into the app object, launches purchases and reports each outcome to one
 * listener. initBillingClient must run first: it builds the client and connects, and a successful
 * setup starts detail queries for both product types and restores owned purchases. Purchases from
 * queryPurchases or onPurchasesUpdated pass through processPurchases, which keeps purchased,
 * signature-verified ones, to handlePurchases, which saves them on the app object, acknowledging
 * them first when needed. pendingType, set by launchPurchaseFlow, tells onPurchasesUpdated which
 * product type a result belongs to.
 */
package app.ads.manager;

import app.ads.util.PurchaseVerifier;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.obrilor.photodownloader.tad.base.PhotoApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持 订阅 和 永久会员
 */
public class BillingManager implements BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * Null until initBillingClient runs, and connect, queryPurchases and querySkuDetails use it
     * unchecked, so initBillingClient must come before them.
     */
    public BillingClient billingClient;
    /**
     * Product details keyed by product ID, filled by querySkuDetails callbacks and emptied on each
     * successful setup; launchPurchaseFlow can only start a purchase for an ID present here.
     */
    public Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Auto-renewing subscriptions seen by handlePurchases; launchPurchaseFlow takes the first as
     * the subscription to replace.
     */
    public List<Purchase> purchases = new ArrayList<>();
    /**
     * One entry per subscription handled, true when it auto-renews, so its indices do not line up
     * with purchases, which holds only the true ones.
     */
    public List<Boolean> autoRenewFlags = new ArrayList<>();
    public BillingListener listener;
    /**
     * Product type of the purchase flow in progress; onPurchasesUpdated sets it back to empty once
     * a result has used it.
     */
    public String pendingType;

    /**
     * The JVM initializes Holder once, on first access from getInstance, so the single instance is
     * created lazily.
     */
    public static class Holder {
        public static BillingManager instance = new BillingManager();
    }

    public PhotoApp app;
    public Context context;

    public BillingManager() {
        app = PhotoApp.Companion.getInstance();
        context = PhotoApp.Companion.getContext();
    }

    public static BillingManager getInstance() {
        return Holder.instance;
    }

    public Map<String, SkuDetails> getSkuDetailsMap() {
        return skuDetailsMap;
    }

    public void initBillingClient() {
        // The listener is this object, so purchase results arrive at onPurchasesUpdated; the
        // library requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        connect();
    }

    /**
     * Returns false when initBillingClient has not run yet.
     */
    public boolean isClientReady() {
        if (billingClient != null) {
            return billingClient.isReady();
        }

        return false;
    }

    /**
     * Keeps only purchases in PURCHASED state whose signature verifies, so pending or unverified
     * ones are dropped; with one pending and one valid purchase, handlePurchases gets a list of
     * one. When none remain, the listener gets onFailure and saved state is left as it was.
     */
    public final void processPurchases(List<Purchase> purchasesList, String type) {
        List<Purchase> purchases1 = new ArrayList<>(purchasesList.size());
        for (Purchase purchase : purchasesList) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && verifyPurchase(purchase)) {
                purchases1.add(purchase);
            }
        }
        if (purchases1.size() > 0) {
            handlePurchases(purchases1, type);
        } else {
            if (listener != null) listener.onFailure();
        }
    }

    /**
     * An OK result with purchases is processed; OK with an empty list returns without touching
     * saved state; a disconnect only reconnects.
     */
    public void queryPurchases(String type) {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(type);
        if (purchasesResult.getPurchasesList() != null) {
            if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (purchasesResult.getPurchasesList().size() > 0) {
                    processPurchases(purchasesResult.getPurchasesList(), type);
                }
                return;
            } else if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                connect();
                return;
            }
        }

        // Reached for a null list or an error other than a disconnect, and clears both
        // subscription and one-time state whatever type was asked for.
        app.clearSubs();
        app.clearInapp();
    }

    /**
     * SUBS asks for the year and month products, any other type only for the lifetime product.
     */
    public final void querySkuDetails(String type) {
        List<String> skuList = new ArrayList<>();
        String sku1;

        if (type.equals(BillingClient.SkuType.SUBS)) {
            skuList.add("photosearch_year_vip");
            sku1 = "photosearch_month_vip";
        } else {
            sku1 = "photosearch_lifetime_vip";
        }
        skuList.add(sku1);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(type);
        // The callback runs later; an ID already in the map keeps its first details until the next
        // setup empties the map.
        billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (!skuDetailsMap.containsKey(skuDetails.getSku())) {
                        skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    }
                }
            }
        });
    }

    /**
     * Skips the call when already connected; the outcome arrives at onBillingSetupFinished or
     * onBillingServiceDisconnected.
     */
    public final void connect() {
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        connect();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Emptied before requerying so details from an earlier connection do not linger;
            // subscription purchases are restored only when the device supports subscriptions.
            skuDetailsMap.clear();
            querySkuDetails(BillingClient.SkuType.INAPP);
            querySkuDetails(BillingClient.SkuType.SUBS);
            queryPurchases(BillingClient.SkuType.INAPP);
            if (isSubscriptionSupported()) {
                queryPurchases(BillingClient.SkuType.SUBS);
            }
        }
    }

    /**
     * For SUBS the in-memory lists and saved subscription state are cleared before rebuilding, for
     * other types the saved one-time state. Acknowledged purchases are saved at once; others are
     * acknowledged first and saved in the callback by product ID.
     */
    public final void handlePurchases(List<Purchase> purchases, String type) {
        if (type.equals(BillingClient.SkuType.SUBS)) {
            this.purchases.clear();
            autoRenewFlags.clear();
            app.clearSubs();
            app.clearSubsPurchase();
        } else {
            app.clearInapp();
            app.clearInappPurchase();
        }

        for (Purchase purchase : purchases) {
            if (purchase.isAcknowledged()) {
                if (type.equals(BillingClient.SkuType.SUBS)) {
                    autoRenewFlags.add(purchase.isAutoRenewing());
                    if (purchase.isAutoRenewing()) {
                        this.purchases.add(purchase);
                    }
                    app.saveSubsSku(purchase.getSku());
                    app.saveSubsPurchase(purchase);
                } else {
                    app.saveInappSku(purchase.getSku());
                    app.saveInappPurchase(purchase);
                    // onSuccess fires here for each acknowledged one-time purchase, but not for
                    // acknowledged subscriptions.
                    if (listener != null) listener.onSuccess();
                }
            } else {
                // Play refunds purchases left unacknowledged for three days, so each new purchase
                // is acknowledged before it is saved.
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Saving goes by product ID, not by type; an ID outside these three saves
                        // nothing yet still reports success below.
                        switch (purchase.getSku()) {
                            case "photosearch_year_vip":
                            case "photosearch_month_vip":
                                autoRenewFlags.add(purchase.isAutoRenewing());
                                if (purchase.isAutoRenewing()) {
                                    this.purchases.add(purchase);
                                }
                                app.saveSubsSku(purchase.getSku());
                                app.saveSubsPurchase(purchase);
                                break;
                            case "photosearch_lifetime_vip":
                                app.saveInappSku(purchase.getSku());
                                app.saveInappPurchase(purchase);
                                break;
                        }

                        if (listener != null) listener.onSuccess();
                        app.setPurchaseAcknowledged(true);
                    } else {
                        if (listener != null) listener.onFailure();
                    }
                });
            }
        }
    }

    public final boolean verifyPurchase(Purchase purchase) {
        // Checks the purchase JSON against its signature with the given key string.
        return PurchaseVerifier.getInstance().verify("YOUR_BASE64_ENCODED_PUBLIC_KEY", purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     * On a disconnect this also reconnects and returns false for this call.
     */
    public final boolean isSubscriptionSupported() {
        if (billingClient != null) {
            BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                return true;
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                connect();
            }
        }

        return false;
    }

    /**
     * pendingType is set before the details check, so it stays set even when null is returned
     * because no details were loaded. For SUBS, when any stored subscription auto-renews, the flow
     * replaces the first one with immediate time proration.
     */
    public BillingResult launchPurchaseFlow(Activity activity, String purchaseId, String type) {
        pendingType = type;
        SkuDetails skuDetails = skuDetailsMap.get(purchaseId);
        if (skuDetails != null) {
            BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
            if (autoRenewFlags.contains(true) && pendingType.equals(BillingClient.SkuType.SUBS)) {
                flowParams.setOldSku(purchases.get(0).getSku(), purchases.get(0).getPurchaseToken());
                flowParams.setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION);
            }
            BillingFlowParams params = flowParams.build();
            return billingClient.launchBillingFlow(activity, params);
        }

        return null;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            if (!TextUtils.isEmpty(pendingType)) {
                processPurchases(purchases, pendingType);
                pendingType = "";
            } else {
                if (listener != null) listener.onFailure();
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) { // 不能重复购买
            if (!TextUtils.isEmpty(pendingType)) {
                queryPurchases(pendingType);
                pendingType = "";
            }
        } else if (BillingClient.BillingResponseCode.SERVICE_DISCONNECTED == billingResult.getResponseCode()) {
            if (listener != null) listener.onFailure();
            connect();
        } else {
            if (listener != null) listener.onFailure();
        }
    }

    public void setListener(BillingListener listener) {
        this.listener = listener;
    }

    /**
     * onSuccess can fire more than once for one handlePurchases call, once per purchase saved.
     */
    public interface BillingListener {
        void onSuccess();

        void onFailure();
    }
}
