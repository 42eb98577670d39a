// Stand-in for Google Play Billing 1.x (not served by any registry here): the members this module calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * A client of {@link StandInPlayStore}; every callback is delivered on the calling thread.
 */
public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 5;
        int ITEM_ALREADY_OWNED = 6;
        int ITEM_NOT_OWNED = 7;
        int FEATURE_NOT_SUPPORTED = 8;
        int SERVICE_DISCONNECTED = 9;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(StandInPlayStore.connect());
    }

    /**
     * This stub does nothing here, while the library's endConnection releases the connection to
     * the Play service.
     */
    public void endConnection() {
    }

    /**
     * Reports the outcome to the purchases listener: USER_CANCELED unless a test has the next
     * purchase paid.
     */
    @BillingResponse
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase[] bought = new Purchase[1];
        int responseCode = StandInPlayStore.buy(params.getSku(), params.getSkuType(), bought);
        listener.onPurchasesUpdated(responseCode, bought[0] == null ? null : Collections.singletonList(bought[0]));
        // This stub always returns OK, even when the listener received an error; the library
        // returns the failure code when the flow cannot be launched.
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!StandInPlayStore.supports(skuType)) {
            return new Purchase.PurchasesResult(BillingResponse.FEATURE_NOT_SUPPORTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, StandInPlayStore.owned(skuType));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        consumeListener.onConsumeResponse(StandInPlayStore.consume(purchaseToken), purchaseToken);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        if (!StandInPlayStore.supports(params.getSkuType())) {
            detailsListener.onSkuDetailsResponse(BillingResponse.FEATURE_NOT_SUPPORTED, Collections.<SkuDetails>emptyList());
            return;
        }
        List<SkuDetails> details = StandInPlayStore.details(params.getSkuType(), params.getSkusList());
        detailsListener.onSkuDetailsResponse(BillingResponse.OK, details);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
