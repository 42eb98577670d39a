/*
 * Fetches Play SKU details for product IDs grouped by product type. The fetch method connects a
 * billing client, then issues one asynchronous query for each type that has IDs. It merges every
 * returned list into one, ends the connection, and forwards either the merged list or the error.
 * The whole chain is started on the main-thread executor, which fits the UiThread annotation.
 */
package hk.ixvatro.googleplay

import android.content.Context
import android.support.annotation.UiThread
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import hk.ixvatro.api.entity.enums.ProductType
import hk.ixvatro.api.entity.error.BillingError
import hk.ixvatro.promise.Promise
import hk.ixvatro.promise.PromiseSequence
import hk.ixvatro.promise.startOn
import java.util.concurrent.Executor

class GooglePlayProductsFetcher(private val context: Context,
                                private val mainThreadExecutor: Executor) {

    @UiThread
    fun fetch(productTypeIdMap: Map<ProductType, List<String>>): Promise<List<SkuDetails>, BillingError> {
        // An empty map succeeds at once with an empty list, and no billing connection is opened.
        if (productTypeIdMap.isEmpty()) {
            return Promise.ofSuccess(listOf())
        }

        return connect(context).bind { result ->
            when (result) {
                is Promise.Result.Error ->
                    Promise.ofError(result.error)
                is Promise.Result.Success -> {
                    val client = result.value
                    // A type with an empty ID list yields null and is filtered out, so no query is
                    // sent for it; for example, {SUBSCRIPTION: [], other: [a]} sends one INAPP
                    // query.
                    productTypeIdMap.map { (type, productIds) ->
                        if (productIds.isEmpty()) {
                            null
                        } else {
                            fetchProductsDetail(client, productIds, type.toSkuType())
                        }
                    }
                            .filterNotNull()
                            .let { PromiseSequence.reduce(it.asSequence(), mutableListOf<SkuDetails>(), {
                                acc, value -> acc.addAll(value)
                                acc
                            }) }
                            .bind { result ->
                                client.endConnection()

                                // The connection has already been ended on both outcomes, so the
                                // client is released before the result or error is passed on.
                                when(result) {
                                    is Promise.Result.Error ->
                                        Promise.ofError(result.error)
                                    is Promise.Result.Success ->
                                        Promise.ofSuccess(result.value)
                                }
                            }
                }
            }
        }.startOn(mainThreadExecutor)
    }

    /**
     * Each call queries a single SKU type, so the caller must group IDs by type before calling it.
     */
    private fun fetchProductsDetail(
            client: BillingClient,
            productIds: List<String>,
            skuType: String): Promise<List<SkuDetails>, BillingError> = Promise {
        val params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(productIds).build()
        client.querySkuDetailsAsync(params) { responseCode, skuDetailsList ->
            if (isSuccessful(responseCode)) {
                // The list from the callback is passed on as the promise value without being
                // copied or filtered.
                resolve(skuDetailsList)
            } else {
                // A failed query yields no products rather than an error
                resolve(emptyList())
            }
        }
    }
}
