/*
 * Purchase screen for VIP plans. Three tiles each pick a product id and type and start a purchase
 * through the app's BillingManager, with this activity registered as its listener. Prices come
 * from the manager's SkuDetails map, with fixed fallback texts when details are missing.
 * launchPurchase shows a loading overlay and then either waits for onSuccess or onFailure or, on a
 * missing result or an unavailable-billing code, shows a reusable retry dialog. updateVipUi draws
 * the badge, tiles and perk rows from the PhotoApp VIP flags at start and after each successful
 * purchase.
 */
package com.obrilor.photodownloader.tad.ui.activity;

import app.ads.listener.NegativeClickListener;
import app.ads.listener.PositiveClickListener;
import app.ads.manager.BillingManager;
import lib.app.common.base.util.StatusBarHelper;
import app.share.common.base.helper.ShareHelper;
import app.ui.dialog.ConfirmDialog;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.base.BaseActivity;
import com.obrilor.photodownloader.tad.base.PhotoApp;
import com.obrilor.photodownloader.tad.constant.Constants;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class VipActivity extends BaseActivity implements BillingManager.BillingListener {
    /**
     * Taken from PhotoApp in the constructor; every billing and VIP-state query goes through it.
     */
    @NotNull
    public final PhotoApp app;
    /**
     * Set by loadSkuPrices. While it is null, launchPurchase starts no flow and instead reloads
     * prices before showing the error dialog.
     */
    public BillingManager billingClient;
    /**
     * Result of the last launchPurchaseFlow call. It is null when the manager returned none, and a
     * null result is treated as a failure.
     */
    public BillingResult billingResult;
    /**
     * Built once by showVipDialog and reused for every later failure.
     */
    public ConfirmDialog dialog;
    /**
     * Product chosen by the last tile click. skuType must match it: subs for month and year, inapp
     * for lifetime.
     */
    public String skuId;
    public String skuType;
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    /**
     * Defaults to the yearly subscription. Throws NullPointerException when PhotoApp has no
     * instance yet, because the final app field cannot be left unset.
     */
    public VipActivity() {
        PhotoApp app = PhotoApp.Companion.getInstance();
        if (app != null) {
            this.app = app;
            this.skuId = "photosearch_year_vip";
            this.skuType = "subs";
            return;
        }
        throw new NullPointerException();
    }

    @Override
    public void initViews() {
        // Status bar takes the VIP dark colour, and the toolbar is installed as the action bar
        // with its title hidden.
        StatusBarHelper.INSTANCE.setStatusBarColor(this, R.color.colorVipDark);
        setSupportActionBar((Toolbar) getCachedView(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        ((FrameLayout) getCachedView(R.id.monthVip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tile sets both id and type before calling launchPurchase, which reads these
                // fields rather than taking arguments.
                skuId = "photosearch_month_vip";
                skuType = "subs";
                launchPurchase();
            }
        });
        ((FrameLayout) getCachedView(R.id.yearVip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skuId = "photosearch_year_vip";
                skuType = "subs";
                launchPurchase();
            }
        });
        ((FrameLayout) getCachedView(R.id.lifeVip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skuId = "photosearch_lifetime_vip";
                // The lifetime product is bought as a one-time inapp item, unlike the two
                // subscriptions.
                skuType = "inapp";
                launchPurchase();
            }
        });
        // loadSkuPrices also registers this activity as the billing listener, and onSuccess and
        // onFailure depend on that.
        loadSkuPrices();
        updateVipUi();
    }

    /* Caches findViewById lookups by view id. */
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // A null from findViewById is stored as well, and since get then returns null, the lookup
        // repeats on the next call.
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Fetches the billing manager, registers this activity as its listener and writes the three
     * price labels. A null manager leaves the labels untouched. A null or empty details map fills
     * all three with fallback prices. Otherwise each known product gets its own price, or its
     * fallback when its details are null, and unknown product ids are ignored.
     */
    public final void loadSkuPrices() {
        this.billingClient = this.app.getBillingManager();
        if (this.billingClient != null) {
            BillingManager billingManager = this.billingClient;
            if (billingManager == null) {
                throw new NullPointerException();
            }
            billingManager.setListener(this);
            billingManager = this.billingClient;
            if (billingManager == null) {
                throw new NullPointerException();
            }
            Map<String, SkuDetails> skuDetailsMap = billingManager.getSkuDetailsMap();
            if (skuDetailsMap == null || skuDetailsMap.isEmpty()) {
                TextView textView = (TextView) getCachedView(R.id.monthPrice);
                String string = getString(R.string.month_subs_summary);
                // Each summary string is a format taking one argument, the price. Fallbacks are
                // $0.99 for month and $1.99 for both year and lifetime.
                String format = String.format(string, "$0.99");
                textView.setText(format);
                textView = (TextView) getCachedView(R.id.yearPrice);
                string = getString(R.string.year_subs_summary);
                format = String.format(string, "$1.99");
                textView.setText(format);
                textView = (TextView) getCachedView(R.id.lifetimePrice);
                string = getString(R.string.life_subs_summary);
                format = String.format(string, "$1.99");
                textView.setText(format);
                return;
            }
            // When the map is not empty, labels for products absent from it keep whatever text
            // they already had.
            for (String sku : skuDetailsMap.keySet()) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                String priceText;
                if (skuDetails != null) {
                    String price = skuDetails.getPrice();
                    // Drop a trailing ".00" from whole-number prices
                    if (price.endsWith(".00")) {
                        // replace removes every ".00", not just the trailing one: "$12.00" becomes
                        // "$12", while "$12.50" never reaches this line.
                        price = price.replace(".00", "");
                    }
                    if (sku != null) {
                        TextView priceView;
                        // The hash selects a case and equals then confirms it, so a different id
                        // with the same hash matches no label.
                        switch (sku.hashCode()) {
                            case 959373881:
                                if (sku.equals("photosearch_month_vip")) {
                                    priceView = (TextView) getCachedView(R.id.monthPrice);
                                    String summary = getString(R.string.month_subs_summary);
                                    priceText = String.format(summary, price);
                                    priceView.setText(priceText);
                                    break;
                                }
                                break;
                            case 1027217760:
                                if (sku.equals("photosearch_year_vip")) {
                                    priceView = (TextView) getCachedView(R.id.yearPrice);
                                    String summary = getString(R.string.year_subs_summary);
                                    priceText = String.format(summary, price);
                                    priceView.setText(priceText);
                                    break;
                                }
                                break;
                            case 2138989676:
                                if (sku.equals("photosearch_lifetime_vip")) {
                                    priceView = (TextView) getCachedView(R.id.lifetimePrice);
                                    String summary = getString(R.string.life_subs_summary);
                                    priceText = String.format(summary, price);
                                    priceView.setText(priceText);
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else if (sku != null) {
                    // Null details still get a label, using the same fallback prices as the
                    // empty-map case.
                    switch (sku.hashCode()) {
                        case 959373881:
                            if (sku.equals("photosearch_month_vip")) {
                                TextView priceView = (TextView) getCachedView(R.id.monthPrice);
                                String summary = getString(R.string.month_subs_summary);
                                priceText = String.format(summary, "$0.99");
                                priceView.setText(priceText);
                                break;
                            }
                            break;
                        case 1027217760:
                            if (sku.equals("photosearch_year_vip")) {
                                TextView priceView = (TextView) getCachedView(R.id.yearPrice);
                                String summary = getString(R.string.year_subs_summary);
                                priceText = String.format(summary, "$1.99");
                                priceView.setText(priceText);
                                break;
                            }
                            break;
                        case 2138989676:
                            if (sku.equals("photosearch_lifetime_vip")) {
                                TextView priceView = (TextView) getCachedView(R.id.lifetimePrice);
                                String summary = getString(R.string.life_subs_summary);
                                priceText = String.format(summary, "$1.99");
                                priceView.setText(priceText);
                                break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Starts a purchase for the current skuId and skuType. On a non-null result with any code
     * other than 3 or 2, it returns and leaves the outcome to the listener callbacks.
     */
    public final void launchPurchase() {
        if (this.billingClient != null) {
            RelativeLayout loadingView = (RelativeLayout) getCachedView(R.id.loadingView);
            // The overlay stays up while the flow runs; onSuccess or onFailure hides it.
            loadingView.setVisibility(View.VISIBLE);
            BillingManager billingManager = this.billingClient;
            // A null manager at this point also yields a null result, which leads to the error
            // dialog below.
            this.billingResult = billingManager != null ? billingManager.launchPurchaseFlow(this, this.skuId, this.skuType) : null;
            BillingResult billingResult = this.billingResult;
            // Only a missing result, billing unavailable (3) or service unavailable (2) lead to the error dialog
            if (billingResult != null && (billingResult == null || billingResult.getResponseCode() != 3)) {
                billingResult = this.billingResult;
                if (billingResult == null || billingResult.getResponseCode() != 2) {
                    return;
                }
            }
            // A finishing activity gets neither the overlay change nor the dialog.
            if (isFinishing()) {
                return;
            }
            RelativeLayout loadingLayout = (RelativeLayout) getCachedView(R.id.loadingView);
            loadingLayout.setVisibility(View.GONE);
        } else {
            // Without a manager no flow starts. Reloading prices re-fetches the manager for the
            // next try, and the error dialog is still shown.
            loadSkuPrices();
        }
        showVipDialog();
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Draws the VIP state from three PhotoApp flags. Not VIP: subscription badge, perk rows and
     * both subscription tiles shown, upgrade hint hidden. VIP with isVipActive: lifetime badge,
     * and the plan container made invisible. VIP with isLifetimeVip: annual badge, month and year
     * tiles gone, upgrade hint shown. Any other VIP: month badge, month tile gone, upgrade hint
     * shown. Every VIP case hides the perk rows.
     */
    public final void updateVipUi() {
        // Made visible first, so the branches below only need to hide parts of it.
        RelativeLayout subsContainer = (RelativeLayout) getCachedView(R.id.subsContainer);
        subsContainer.setVisibility(View.VISIBLE);
        TextView textView;
        if (this.app.isVip()) {
            if (this.app.isVipActive()) {
                ((ImageView) getCachedView(R.id.vipState)).setImageResource(R.drawable.ic_lifetime_vip);
                // INVISIBLE rather than GONE, so the container keeps its layout space.
                RelativeLayout hiddenContainer = (RelativeLayout) getCachedView(R.id.subsContainer);
                hiddenContainer.setVisibility(View.INVISIBLE);
            } else {
                FrameLayout frameLayout;
                ImageView imageView;
                int imageRes;
                if (this.app.isLifetimeVip()) {
                    frameLayout = (FrameLayout) getCachedView(R.id.monthVip);
                    frameLayout.setVisibility(View.GONE);
                    frameLayout = (FrameLayout) getCachedView(R.id.yearVip);
                    frameLayout.setVisibility(View.GONE);
                    imageView = (ImageView) getCachedView(R.id.vipState);
                    imageRes = R.drawable.ic_annual_vip;
                } else {
                    frameLayout = (FrameLayout) getCachedView(R.id.monthVip);
                    frameLayout.setVisibility(View.GONE);
                    imageView = (ImageView) getCachedView(R.id.vipState);
                    imageRes = R.drawable.ic_month_vip;
                }
                imageView.setImageResource(imageRes);
                textView = (TextView) getCachedView(R.id.upgradeView);
                textView.setVisibility(View.VISIBLE);
            }
            textView = (TextView) getCachedView(R.id.noVipTitle);
            textView.setVisibility(View.GONE);
            textView = (TextView) getCachedView(R.id.keywordNVip);
            textView.setVisibility(View.GONE);
            textView = (TextView) getCachedView(R.id.urlNVip);
            textView.setVisibility(View.GONE);
            textView = (TextView) getCachedView(R.id.imageNVip);
            textView.setVisibility(View.GONE);
            textView = (TextView) getCachedView(R.id.downloadNVip);
            textView.setVisibility(View.GONE);
            ImageView adPerk = (ImageView) getCachedView(R.id.adNVip);
            adPerk.setVisibility(View.GONE);
        } else {
            ((ImageView) getCachedView(R.id.vipState)).setImageResource(R.drawable.ic_subs_vip);
            textView = (TextView) getCachedView(R.id.upgradeView);
            textView.setVisibility(View.GONE);
            textView = (TextView) getCachedView(R.id.noVipTitle);
            textView.setVisibility(View.VISIBLE);
            textView = (TextView) getCachedView(R.id.keywordNVip);
            textView.setVisibility(View.VISIBLE);
            textView = (TextView) getCachedView(R.id.urlNVip);
            textView.setVisibility(View.VISIBLE);
            textView = (TextView) getCachedView(R.id.imageNVip);
            textView.setVisibility(View.VISIBLE);
            textView = (TextView) getCachedView(R.id.downloadNVip);
            textView.setVisibility(View.VISIBLE);
            ImageView adPerk = (ImageView) getCachedView(R.id.adNVip);
            adPerk.setVisibility(View.VISIBLE);
            // Restores tiles hidden by an earlier VIP draw. The lifetime tile is never hidden by
            // this method.
            FrameLayout tile = (FrameLayout) getCachedView(R.id.monthVip);
            tile.setVisibility(View.VISIBLE);
            tile = (FrameLayout) getCachedView(R.id.yearVip);
            tile.setVisibility(View.VISIBLE);
            RelativeLayout shownContainer = (RelativeLayout) getCachedView(R.id.subsContainer);
            shownContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the failure dialog on first use and calls show on every call, including when it is
     * already showing.
     */
    public final void showVipDialog() {
        if (this.dialog == null) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, R.style.ConfirmDialog);
            this.dialog = confirmDialog;
            if (confirmDialog == null) {
                throw new NullPointerException();
            }
            confirmDialog.setTitleText(R.string.purchase_failed_title);
            confirmDialog.setMessage(R.string.purchase_failed_message);
            confirmDialog.setPositiveText(R.string.retry);
            confirmDialog.setNegativeText(R.string.google_play_services);
            // Retry reads the current skuId and skuType, so it repeats the last chosen product.
            confirmDialog.setPositiveClickListener(new PositiveClickListener() {
                @Override
                public void onPositiveClick(@NotNull View view) {
                    Dialog shownDialog = dialog;
                    if (shownDialog == null) {
                        throw new NullPointerException();
                    }
                    shownDialog.dismiss();
                    // The dialog closes first, so a failed retry can show it again.
                    launchPurchase();
                }
            });
            confirmDialog.setNegativeClickListener(new NegativeClickListener() {
                @Override
                public void onNegativeClick(@NotNull View view) {
                    // Opens the Google Play services page with the GO_TO_GMS request code, then
                    // closes the dialog.
                    ShareHelper.INSTANCE.openAppPage(VipActivity.this, "com.google.android.gms", Constants.RequestCode.GO_TO_GMS);
                    Dialog shownDialog = dialog;
                    if (shownDialog == null) {
                        throw new NullPointerException();
                    }
                    shownDialog.dismiss();
                }
            });
            confirmDialog.build();
        }
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Billing listener callback for a failed purchase: it hides the overlay and offers the retry
     * dialog.
     */
    @Override
    public void onFailure() {
        RelativeLayout loadingView = (RelativeLayout) getCachedView(R.id.loadingView);
        loadingView.setVisibility(View.GONE);
        showVipDialog();
    }

    /**
     * Success hides the overlay and redraws the screen from the app's current VIP flags.
     */
    @Override
    public void onSuccess() {
        RelativeLayout loadingView = (RelativeLayout) getCachedView(R.id.loadingView);
        loadingView.setVisibility(View.GONE);
        updateVipUi();
    }
}
