/*
 * Maps library product types to Play Billing SKU types and wraps the billing connection in a
 * Promise. The connect function builds a client with an ignoring purchase listener and starts its
 * connection. The promise resolves with that client once setup reports OK and rejects with a
 * mapped error otherwise, or when the service disconnects.
 */
package hk.ixvatro.googleplay

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import hk.ixvatro.api.entity.enums.ProductType
import hk.ixvatro.api.entity.error.BillingError
import hk.ixvatro.api.entity.error.ServiceError
import hk.ixvatro.api.entity.product.InAppProduct
import hk.ixvatro.api.entity.product.Subscription
import hk.ixvatro.promise.Promise

/**
 * Only SUBSCRIPTION becomes SUBS, so every other product type is queried as INAPP.
 */
internal fun ProductType.toSkuType() = when (this) {
    ProductType.SUBSCRIPTION -> BillingClient.SkuType.SUBS
    else -> BillingClient.SkuType.INAPP
}

/**
 * The runtime class decides here, so a Subscription instance maps to SUBS and any other product
 * maps to INAPP.
 */
internal fun InAppProduct.toSkuType() = when (this) {
    is Subscription -> BillingClient.SkuType.SUBS
    else -> BillingClient.SkuType.INAPP
}

internal fun isSuccessful(responseCode: Int) = responseCode == BillingClient.BillingResponse.OK

fun connect(context: Context): Promise<BillingClient, BillingError> = Promise {
    // Purchase updates are not handled by this client
    val client = BillingClient.newBuilder(context).setListener { _, _ -> }.build()
    client.startConnection(object : BillingClientStateListener {
        override fun onBillingSetupFinished(responseCode: Int) {
            if (isSuccessful(responseCode)) {
                resolve(client)
            } else {
                // A non-OK setup code is turned into a BillingError by the mapper.
                reject(GooglePlayErrorMapper.map(responseCode))
            }
        }

        override fun onBillingServiceDisconnected() {
            reject(ServiceError.Disconnected())
        }
    })
}
