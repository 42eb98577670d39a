/*
 * Wraps the Play billing client in promises, one for buying a single SKU and one for restoring
 * owned in-app and subscription purchases. Each call builds or obtains its own BillingClient and
 * ends that connection when the promise completes or is cancelled. Non-successful response codes
 * become BillingError values through GooglePlayErrorMapper. Both promises are handed to
 * PromiseScheduling.startOn with the main-thread executor.
 */
package hk.ixvatro.googleplay

import android.app.Activity
import android.content.Context
import android.support.annotation.UiThread

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

import hk.ixvatro.api.entity.error.BillingError
import hk.ixvatro.api.entity.error.PurchaseError
import hk.ixvatro.api.entity.error.ServiceError
import hk.ixvatro.promise.Promise
import hk.ixvatro.promise.PromiseScheduling

import java.util.concurrent.Executor

class GooglePlayBuyer(
        private val context: Context, 
        private val mainThreadExecutor: Executor) {

    @UiThread
    fun purchase(activity: Activity, sku: String, skuType: String) : Promise<List<Purchase>, BillingError> {

        // The listener receives the outcome of the launched flow. A successful code with null or
        // empty purchases is rejected as ItemUnavailable rather than resolved with an empty list.
        val promise = Promise<List<Purchase>, BillingError> { subscriber ->
            val listener = PurchasesUpdatedListener { responseCode, purchases ->
                if (!isSuccessful(responseCode)) {
                    subscriber.reject(GooglePlayErrorMapper.map(responseCode))
                }
                else if (purchases != null && purchases.isNotEmpty()) {
                    subscriber.resolve(purchases)
                }
                else {
                    subscriber.reject(PurchaseError.ItemUnavailable())
                }
            }
            // Assigned below; the cancel/complete handlers only run once the client exists.
            lateinit var client : BillingClient

            // Cancel and complete both end the connection, so the client is released whichever way
            // the promise finishes.
            subscriber.onCancel {
                client.endConnection()
            }
            subscriber.onComplete {
                client.endConnection()
            }

            client = BillingClient.newBuilder(context).setListener(listener).build()
            // The flow is launched only after setup reports success, because launchBillingFlow
            // needs a connected client. A failed setup code rejects the promise instead.
            client.startConnection(object: BillingClientStateListener {
                override fun onBillingSetupFinished(responseCode: Int) {

                    if (isSuccessful(responseCode)) {
                        val params = BillingFlowParams.newBuilder()
                            .setSku(sku)
                            .setType(skuType)
                            .build()
                        
                        client.launchBillingFlow(activity, params)
                    }
                    else {
                        subscriber.reject(GooglePlayErrorMapper.map(responseCode))
                    }
                }

                // A lost service connection rejects with Disconnected, and no reconnect is
                // attempted here.
                override fun onBillingServiceDisconnected() {
                    subscriber.reject(ServiceError.Disconnected())
                }
            })
        }

        // Starting through mainThreadExecutor keeps the client work on the thread that @UiThread
        // expects.
        return PromiseScheduling.startOn(promise, mainThreadExecutor)
    }

    @UiThread
    fun restore() : Promise<List<Purchase>, BillingError> {

        val clientPromise = connect(context)

        // bind chains on the connection result. An error passes straight through as a failed
        // promise, while a success supplies the connected client for the queries.
        val promise = clientPromise.bind {
            when (it) {
                is Promise.Result.Error ->
                    Promise.ofError<List<Purchase>, BillingError>(it.error)

                is Promise.Result.Success -> {
                    val client = it.value

                    Promise<List<Purchase>, BillingError> { subscriber ->
                        subscriber.onCancel {
                            client.endConnection()
                        }
                        subscriber.onComplete {
                            client.endConnection()
                        }

                        // Both queries run in turn on the same client, so in-app items and
                        // subscriptions are fetched separately.
                        val inapp = client.queryPurchases(BillingClient.SkuType.INAPP)
                        val subs = client.queryPurchases(BillingClient.SkuType.SUBS)

                        // Rejects when either query fails, since a failed query has no purchase list
                        if (!isSuccessful(inapp.responseCode) || !isSuccessful(subs.responseCode)) {
                            // When both queries fail, the in-app code is the one reported.
                            if (!isSuccessful(inapp.responseCode)) {
                                subscriber.reject(GooglePlayErrorMapper.map(inapp.responseCode))
                            }
                            else {
                                subscriber.reject(GooglePlayErrorMapper.map(subs.responseCode))
                            }
                        }
                        else {
                            // Resolves with in-app purchases followed by subscriptions, so 2
                            // in-app and 1 subscription give a 3-item list in that order.
                            subscriber.resolve(inapp.purchasesList + subs.purchasesList)
                        }
                    }
                }
            }
        }

        return PromiseScheduling.startOn(promise, mainThreadExecutor)
    }

}
