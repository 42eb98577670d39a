package hk.ixvatro.googleplay

import android.app.Activity
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.StandInPlayStore
import hk.ixvatro.api.entity.PurchaseAnalytics
import hk.ixvatro.api.entity.enums.ProductType
import hk.ixvatro.api.entity.error.BillingError
import hk.ixvatro.api.entity.product.OneTimeProduct
import hk.ixvatro.core.di.AppDataComponent
import hk.ixvatro.promise.Promise
import hk.ixvatro.stubs.VerificationServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The README's example, an app's part under Robolectric: `mvn -B test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    /**
     * A success is joined with item, giving for example [coins 0.99, premium 4.99]; an error
     * becomes "refused:" and its class name.
     */
    private fun <T> Promise.Result<List<T>, BillingError>.text(item: (T) -> String) = when (this) {
        is Promise.Result.Success -> value.joinToString(prefix = "[", postfix = "]", transform = item)
        is Promise.Result.Error -> "refused: ${error::class.simpleName}"
    }

    @Test
    fun run() {
        StandInPlayStore.addProduct("coins", SkuType.INAPP, "0.99")
        StandInPlayStore.addProduct("premium", SkuType.SUBS, "4.99")
        val server = VerificationServer(setOf("coins")).start()
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()

        // The store builds its parts from this graph, and the base URL points Retrofit at the
        // local server.
        val store = GooglePlayStore(AppDataComponent(activity.applicationContext, server.baseUrl))
        store.multipleProductsConflictListener = { println("more than one subscription") }

        val ids = mapOf(ProductType.ONE_TIME_PRODUCT to listOf("coins"), ProductType.SUBSCRIPTION to listOf("premium"))
        println("fetch: " + store.fetchProducts(ids).await().text { "${it.sku} ${it.price}" })
        val coins = OneTimeProduct("coins", consumable = true)
        println("purchase: " + store.purchase(activity, coins, PurchaseAnalytics("shop", "main")).await().text { it.product?.id ?: "" })
        println("restore: " + store.restore().await().text { it.product?.id ?: "" })
        server.stop()
    }
}
