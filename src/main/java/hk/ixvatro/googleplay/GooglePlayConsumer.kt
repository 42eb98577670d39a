/*
 * Consumes a batch of Google Play purchase tokens and reports one combined result. consume returns
 * at once for an empty list; otherwise it connects and passes the client to internalConsumeAll.
 * internalConsumeAll starts one consumeAsync per token through internalConsumeSingle, waits for
 * them all with Promise.all, then ends the client connection whether that combined step succeeded
 * or failed. The whole chain is started on the supplied main-thread executor.
 */
package hk.ixvatro.googleplay

import android.content.Context
import android.support.annotation.UiThread
import com.android.billingclient.api.BillingClient
import hk.ixvatro.api.Logger
import hk.ixvatro.api.entity.error.BillingError
import hk.ixvatro.promise.Promise
import hk.ixvatro.promise.startOn
import java.util.concurrent.Executor

class GooglePlayConsumer constructor(private val context: Context,
                                     private val mainThreadExecutor: Executor) {

    @UiThread
    fun consume(purchaseTokens: List<String>): Promise<Unit, BillingError> {
        // An empty list returns an already-successful promise without connecting, so no client is
        // opened and none has to be closed.
        if (purchaseTokens.isEmpty()) {
            return Promise.ofSuccess(Unit)
        }
        return connect(context).bind { result ->
            when (result) {
                is Promise.Result.Success -> internalConsumeAll(result.value, purchaseTokens)
                is Promise.Result.Error -> Promise.ofError(result.error)
            }
        }.startOn(mainThreadExecutor)
    }

    private fun internalConsumeAll(client: BillingClient,
                                   purchaseTokens: List<String>): Promise<Unit, BillingError> {
        return Promise.all(purchaseTokens
                .map { internalConsumeSingle(client, it) }
                .asSequence())
                .bind { result ->
                    when (result) {
                        is Promise.Result.Success -> Promise.ofSuccess(Unit)
                        is Promise.Result.Error -> Promise.ofError(result.error)
                    }
                }
                .bind {
                    // Release the billing connection once every token has been handled
                    client.endConnection()
                    // The result passes through unchanged; this bind exists so endConnection runs
                    // on both the success and the error path.
                    when (it) {
                        is Promise.Result.Success -> Promise.ofSuccess(it.value)
                        is Promise.Result.Error -> Promise.ofError(it.error)
                    }
                }
    }

    private fun internalConsumeSingle(billingClient: BillingClient,
                                      purchaseToken: String): Promise<Unit, BillingError> {
        return Promise {
            billingClient.consumeAsync(purchaseToken) { responseCode, _ ->
                if (!isSuccessful(responseCode)) {
                    Logger.loge("product not consumed")
                }
                // Resolves even when the response code is not successful, so a token that fails to
                // consume is logged but does not turn the batch into an error.
                resolve(Unit)
            }
        }
    }
}
