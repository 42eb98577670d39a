/*
 * Translates a Play Billing response code into the BillingError hierarchy, choosing a service,
 * purchase or general billing error for each code. Codes without their own branch, success codes
 * included, become BillingError.Unknown, the same as ERROR.
 */
package hk.ixvatro.googleplay

import com.android.billingclient.api.BillingClient
import hk.ixvatro.api.entity.error.BillingError
import hk.ixvatro.api.entity.error.PurchaseError
import hk.ixvatro.api.entity.error.ServiceError

object GooglePlayErrorMapper {

    /**
     * Each call constructs a new error instance, so the same code gives a fresh object each time;
     * for example, USER_CANCELED yields a new PurchaseError.UserCancelled().
     */
    fun map(@BillingClient.BillingResponse responseCode: Int): BillingError {
        return when (responseCode) {
            BillingClient.BillingResponse.SERVICE_DISCONNECTED -> ServiceError.Disconnected()
            BillingClient.BillingResponse.USER_CANCELED -> PurchaseError.UserCancelled()
            BillingClient.BillingResponse.SERVICE_UNAVAILABLE -> ServiceError.Unavailable()
            BillingClient.BillingResponse.BILLING_UNAVAILABLE -> BillingError.Unsupported()
            BillingClient.BillingResponse.ITEM_UNAVAILABLE -> PurchaseError.ItemUnavailable()
            BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED -> PurchaseError.FeatureNotSupported()
            BillingClient.BillingResponse.ITEM_ALREADY_OWNED -> PurchaseError.ItemAlreadyOwned()
            // 不明 -> 一般的なエラーとして扱う
            BillingClient.BillingResponse.ERROR -> BillingError.Unknown()
            else -> BillingError.Unknown()
        }
    }
}
