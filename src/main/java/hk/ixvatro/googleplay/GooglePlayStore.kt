package hk.ixvatro.googleplay

import android.app.Activity
import android.support.annotation.UiThread
import com.android.billingclient.api.SkuDetails
import hk.ixvatro.api.entity.PurchaseAnalytics
import hk.ixvatro.api.entity.enums.ProductType
import hk.ixvatro.api.entity.error.BillingError
import hk.ixvatro.api.entity.product.InAppProduct
import hk.ixvatro.core.di.DataComponent
import hk.ixvatro.core.network.entity.TransactionNetworkEntity
import hk.ixvatro.googleplay.di.DaggerGooglePlayComponent
import hk.ixvatro.promise.Promise

/**
 * The Google Play store of the SDK; created with the SDK's data graph, it has its parts injected.
 */
class GooglePlayStore(dataComponent: DataComponent) {

    /**
     * Internal rather than private so tests reach the buyer and verificator directly; all three
     * are set in init.
     */
    internal lateinit var buyer: GooglePlayBuyer
    internal lateinit var verificator: GooglePlayPurchaseVerificator
    internal lateinit var productsFetcher: GooglePlayProductsFetcher

    /**
     * Called when the server flags more than one subscription purchase and asks to alert the user.
     */
    var multipleProductsConflictListener: (() -> Unit)?
        get() = verificator.multipleProductsConflictListener
        set(value) {
            // The store keeps no copy; the verificator holds the listener and calls it.
            verificator.multipleProductsConflictListener = value
        }

    init {
        // Injection runs in the constructor, so the lateinit fields are set before any method can
        // run; the Dagger builder throws if dataComponent is missing.
        DaggerGooglePlayComponent.builder().dataComponent(dataComponent).build().inject(this)
    }

    /**
     * The tests expect unknown ids and types whose query fails to be left out of the result, not
     * to reject it.
     */
    @UiThread
    fun fetchProducts(productTypeIdMap: Map<ProductType, List<String>>): Promise<List<SkuDetails>, BillingError> =
        productsFetcher.fetch(productTypeIdMap)

    /**
     * Buys the product, has the server verify the purchase and consumes a consumable product.
     */
    @UiThread
    fun purchase(
        activity: Activity,
        product: InAppProduct,
        purchaseAnalytics: PurchaseAnalytics? = null
    ): Promise<List<TransactionNetworkEntity>, BillingError> =
        buyer.purchase(activity, product.id, product.toSkuType()).bind { result ->
            when (result) {
                is Promise.Result.Success -> verificator.verify(listOf(product), result.value, purchaseAnalytics)
                is Promise.Result.Error -> Promise.ofError(result.error)
            }
        }

    /**
     * Has the server verify every owned purchase, consuming those whose product is consumable.
     */
    @UiThread
    fun restore(): Promise<List<TransactionNetworkEntity>, BillingError> =
        buyer.restore().bind { result ->
            when (result) {
                is Promise.Result.Success -> verificator.verify(result.value)
                is Promise.Result.Error -> Promise.ofError(result.error)
            }
        }
}
