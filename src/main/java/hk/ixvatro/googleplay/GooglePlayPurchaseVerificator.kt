/*
 * Verifies Google Play purchases through a network verificator, then consumes the purchase tokens
 * of consumable products before returning the verified transactions. The first `verify` decides
 * what is consumable from the caller's products and also sends analytics. The second `verify`
 * decides from the product attached to each server transaction. After verification succeeds,
 * consumption runs first. `handleMultiplePurchases` then runs, which may log a warning and notify
 * `multipleProductsConflictListener`.
 */
package hk.ixvatro.googleplay

import com.android.billingclient.api.Purchase
import hk.ixvatro.api.Logger
import hk.ixvatro.api.entity.PurchaseAnalytics
import hk.ixvatro.api.entity.error.BillingError
import hk.ixvatro.api.entity.product.InAppProduct
import hk.ixvatro.api.entity.product.OneTimeProduct
import hk.ixvatro.core.network.entity.TransactionNetworkEntity
import hk.ixvatro.googleplay.network.PurchaseNetworkVerificator
import hk.ixvatro.googleplay.network.response.VerificationResponse
import hk.ixvatro.promise.Promise

internal class GooglePlayPurchaseVerificator(
    private val consumer: GooglePlayConsumer,
    private val networkVerificator: PurchaseNetworkVerificator,
) {
    /**
     * Invoked only when the verification response carries multiple-product purchases with
     * `shouldAlertUser` set; while null, the conflict is only logged.
     */
    var multipleProductsConflictListener: (() -> Unit)? = null

    fun verify(
        products: List<InAppProduct>,
        purchases: List<Purchase>,
        purchaseAnalytics: PurchaseAnalytics?
    ): Promise<List<TransactionNetworkEntity>, BillingError> {
        return networkVerificator.verify(purchases, purchaseAnalytics).bind { result ->
            when (result) {
                is Promise.Result.Success -> {
                    // Consumption starts before the multiple-purchase handling, which produces the
                    // returned transaction list.
                    consumeProducts(products, purchases).bind {
                        handleMultiplePurchases(result.value)
                    }
                }
                is Promise.Result.Error -> {
                    val error = errorPromise(result)
                    // Consumables are consumed even when verification failed; the verification error is still reported
                    if (result.error is BillingError.VerificationFailed) {
                        // If consuming fails, its error replaces the verification error; if it
                        // succeeds, the second bind returns the original `VerificationFailed`
                        // error.
                        consumeProducts(products, purchases)
                            .bind { consumeResult ->
                                when (consumeResult) {
                                    is Promise.Result.Error -> return@bind Promise.ofError(consumeResult.error)
                                    is Promise.Result.Success -> return@bind Promise.ofSuccess(consumeResult.value)
                                }
                            }
                            .bind { result ->
                                when (result) {
                                    is Promise.Result.Error -> return@bind Promise.ofError(result.error)
                                    is Promise.Result.Success -> return@bind error
                                }
                            }
                    } else {
                        // Any other verification error is returned without consuming anything.
                        error
                    }
                }
            }
        }
    }

    /**
     * No products are supplied here, so consumability comes from the server's transactions, not
     * from local `OneTimeProduct` flags.
     */
    fun verify(purchases: List<Purchase>): Promise<List<TransactionNetworkEntity>, BillingError> {
        return networkVerificator.verify(purchases).bind { result ->
            when (result) {
                is Promise.Result.Success -> {
                    consumeTransactions(result.value.transactions, purchases).bind {
                        handleMultiplePurchases(result.value)
                    }
                }
                is Promise.Result.Error -> {
                    errorPromise(result)
                }
            }
        }
    }

    private fun consumeProducts(products: List<InAppProduct>, purchases: List<Purchase>): Promise<Unit, BillingError> {
        // With no purchases there are no tokens to find, so the consumer is not called at all.
        if (purchases.isEmpty()) {
            return Promise.ofSuccess(Unit)
        }

        // Each consumable `OneTimeProduct` takes the token of the first purchase whose sku equals
        // its id. For example, products [A consumable, B not consumable] with purchases [A, B]
        // yield only A's token. A consumable with no matching purchase is dropped, and two
        // products sharing an id yield the same token twice.
        val consumePurchasesTokens = products.mapNotNull { product ->
            (product as? OneTimeProduct)?.let {
                if (it.consumable) {
                    return@mapNotNull purchases.firstOrNull { purchase -> purchase.sku == product.id }?.purchaseToken
                }
            }
            return@mapNotNull null
        }
        return consumer.consume(consumePurchasesTokens)
    }

    private fun consumeTransactions(transactions: List<TransactionNetworkEntity>, purchases: List<Purchase>): Promise<Unit, BillingError> {
        if (purchases.isEmpty()) {
            return Promise.ofSuccess(Unit)
        }

        // Same matching as `consumeProducts`, but the consumable flag and id come from each
        // transaction's product; transactions without a product are skipped.
        val consumePurchasesTokens = transactions.mapNotNull { transaction ->
            transaction.product?.let {
                if (it.isConsumable) {
                    return@mapNotNull purchases.firstOrNull { purchase -> purchase.sku == it.id }?.purchaseToken
                }
            }
            return@mapNotNull null
        }
        return consumer.consume(consumePurchasesTokens)
    }

    /**
     * Always succeeds with the response's transactions; the alert only adds a warning log, when a
     * message is present, and a listener call.
     */
    private fun handleMultiplePurchases(response: VerificationResponse): Promise<List<TransactionNetworkEntity>, BillingError> {
        response.multipleProductsPurchases?.let { multiplePurchases ->
            multiplePurchases.takeIf { it.shouldAlertUser }?.let { purchases ->
                purchases.message?.let { Logger.logw(it) }
                multipleProductsConflictListener?.invoke()
            }
        }

        return Promise.ofSuccess(response.transactions)
    }

    /**
     * Rewraps the error because the incoming result is typed on `VerificationResponse` while
     * callers return a transaction list.
     */
    private fun errorPromise(result: Promise.Result.Error<VerificationResponse, BillingError>): Promise<List<TransactionNetworkEntity>, BillingError> {
        return Promise.ofError(result.error)
    }
}
