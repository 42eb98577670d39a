// Stand-in for the Play Store app and its billing service, in one process: the catalogue, the
// purchases paid for and the ones owned. It answers unpaid unless a test's own call has it pay.
package com.android.billingclient.api;

import com.android.billingclient.api.BillingClient.BillingResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the store's state in static fields shared by every caller in the process until reset, each
 * access synchronized on the class. buy checks in order that the sku is in the catalogue with the
 * asked type, that it is not already owned, and that payment was armed. A paid purchase goes into
 * both paid and owned, and consume removes it only from owned, so paidSkuType still finds consumed
 * purchases.
 */
public final class StandInPlayStore {
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> paid = new HashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNextPurchase;
    private static boolean billingAvailable = true;
    private static boolean subscriptionsSupported = true;

    private StandInPlayStore() {
    }

    public static synchronized void addProduct(String sku, String type, String price) {
        catalogue.put(sku, new SkuDetails(sku, type, price));
    }

    /**
     * The user pays for the next billing flow; for tests only.
     */
    public static synchronized void payNextPurchase() {
        payNextPurchase = true;
    }

    public static synchronized void setBillingAvailable(boolean available) {
        billingAvailable = available;
    }

    public static synchronized void setSubscriptionsSupported(boolean supported) {
        subscriptionsSupported = supported;
    }

    /**
     * Empties the catalogue and the purchases, and has billing answer as on a new device.
     */
    public static synchronized void reset() {
        catalogue.clear();
        paid.clear();
        owned.clear();
        payNextPurchase = false;
        billingAvailable = true;
        subscriptionsSupported = true;
    }

    /**
     * The sku type of the product when a purchase with this token was paid for it, else null.
     */
    public static synchronized String paidSkuType(String sku, String purchaseToken) {
        Purchase purchase = paid.get(purchaseToken);
        return purchase != null && purchase.getSku().equals(sku) ? catalogue.get(sku).getType() : null;
    }

    static synchronized int connect() {
        return billingAvailable ? BillingResponse.OK : BillingResponse.BILLING_UNAVAILABLE;
    }

    static synchronized boolean supports(String skuType) {
        return subscriptionsSupported || !BillingClient.SkuType.SUBS.equals(skuType);
    }

    static synchronized int buy(String sku, String skuType, Purchase[] bought) {
        SkuDetails details = catalogue.get(sku);
        if (details == null || !details.getType().equals(skuType)) {
            return BillingResponse.ITEM_UNAVAILABLE;
        }
        if (owned(skuType).stream().anyMatch(purchase -> purchase.getSku().equals(sku))) {
            return BillingResponse.ITEM_ALREADY_OWNED;
        }
        if (!payNextPurchase) {
            return BillingResponse.USER_CANCELED;
        }
        payNextPurchase = false;
        try {
            String token = UUID.randomUUID().toString();
            bought[0] = new Purchase(new JSONObject().put("productId", sku).put("purchaseToken", token).toString());
            paid.put(token, bought[0]);
            owned.add(bought[0]);
            return BillingResponse.OK;
        } catch (JSONException e) {
            return BillingResponse.ERROR;
        }
    }

    static synchronized List<Purchase> owned(String skuType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (catalogue.get(purchase.getSku()).getType().equals(skuType)) {
                result.add(purchase);
            }
        }
        return result;
    }

    static synchronized int consume(String purchaseToken) {
        boolean removed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
        return removed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
    }

    static synchronized List<SkuDetails> details(String skuType, List<String> skus) {
        List<SkuDetails> result = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails details = catalogue.get(sku);
            if (details != null && details.getType().equals(skuType)) {
                result.add(details);
            }
        }
        return result;
    }
}
