/*
 * Verifies Google Play purchases with the backend. Each purchase's original JSON is parsed into
 * one array and sent with optional analytics. The result is delivered through a Promise started on
 * the background executor, and server errors are mapped to billing or service errors.
 */
package hk.ixvatro.googleplay.network

import android.support.annotation.WorkerThread
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import hk.ixvatro.api.Either
import hk.ixvatro.api.entity.PurchaseAnalytics
import hk.ixvatro.api.entity.error.BillingError
import hk.ixvatro.api.entity.error.ServerError
import hk.ixvatro.api.entity.error.ServiceError
import hk.ixvatro.core.mapping.ServerErrorMapper
import hk.ixvatro.core.network.RequestExecutor
import hk.ixvatro.googleplay.network.request.PurchaseRequest
import hk.ixvatro.googleplay.network.response.VerificationResponse
import hk.ixvatro.promise.Promise
import hk.ixvatro.promise.startOn
import java.util.concurrent.Executor

internal class PurchaseNetworkVerificator(
        private val gson: Gson,
        private val api: IxvaTroGooglePlayApi,
        private val backgroundThreadExecutor: Executor,
        private val serverErrorMapper: ServerErrorMapper
) {

    @WorkerThread
    fun verify(
            purchases: List<Purchase>,
            purchaseAnalytics: PurchaseAnalytics? = null
    ): Promise<VerificationResponse, BillingError> {
        return Promise<VerificationResponse, BillingError> { subscriber ->
            val receipts = purchases.map { it.originalJson }.fold(JsonArray()) { acc, json ->
                acc.add(gson.fromJson(json, JsonObject::class.java))
                acc
            }

            val call = api.verify(PurchaseRequest(receipts, toNetwork(purchaseAnalytics)))
            // Cancelling the promise cancels the Retrofit call, so an in-flight request is
            // dropped.
            subscriber.onCancel { call.cancel() }

            when (val result = RequestExecutor.execute(call)) {
                is Either.Value -> subscriber.resolve(result.value)
                is Either.Error -> {
                    // Unknown server errors become BillingError.Unknown and network failures
                    // become ServiceError.Unavailable. Any Info error from the server is reported
                    // as VerificationFailed.
                    val error = when (serverErrorMapper.map(result.error)) {
                        is ServerError.Unknown -> BillingError.Unknown()
                        is ServerError.Network -> ServiceError.Unavailable()
                        is ServerError.Info -> BillingError.VerificationFailed()
                    }

                    subscriber.reject(error)
                }
            }
        }.startOn(backgroundThreadExecutor)
    }

    /**
     * Null analytics yields null, so the request is sent without analytics; otherwise only
     * screenId and designId are copied.
     */
    private fun toNetwork(analytics: PurchaseAnalytics?): PurchaseRequest.PurchaseAnalytics? {
        return analytics?.let { PurchaseRequest.PurchaseAnalytics(it.screenId, it.designId) }
    }
}
