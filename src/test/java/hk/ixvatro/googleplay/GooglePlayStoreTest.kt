package hk.ixvatro.googleplay

import android.app.Activity
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInPlayStore
import hk.ixvatro.api.entity.PurchaseAnalytics
import hk.ixvatro.api.entity.enums.ProductType
import hk.ixvatro.api.entity.error.BillingError
import hk.ixvatro.api.entity.error.PurchaseError
import hk.ixvatro.api.entity.error.ServiceError
import hk.ixvatro.api.entity.product.InAppProduct
import hk.ixvatro.api.entity.product.OneTimeProduct
import hk.ixvatro.api.entity.product.Subscription
import hk.ixvatro.core.di.AppDataComponent
import hk.ixvatro.core.network.entity.TransactionNetworkEntity
import hk.ixvatro.promise.Promise
import hk.ixvatro.stubs.VerificationServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class GooglePlayStoreTest {

    /**
     * Each test gets its own server, so server.log holds only that test's requests.
     */
    private val server = VerificationServer(setOf("coins")).start()
    private val store = store(server.baseUrl)
    private val activity = Robolectric.buildActivity(Activity::class.java).create().get()
    private val coins = OneTimeProduct("coins", consumable = true)

    /**
     * Coins as an app that doesn't know they are consumable buys them: they stay owned until a
     * restore, where the server marks them consumable.
     */
    private val coinsKept = OneTimeProduct("coins", consumable = false)

    @Before
    fun fillCatalogue() {
        // StandInPlayStore is static state, so without this reset, owned purchases and
        // switched-off features would leak between tests.
        StandInPlayStore.reset()
        StandInPlayStore.addProduct("coins", SkuType.INAPP, "0.99")
        StandInPlayStore.addProduct("premium", SkuType.SUBS, "4.99")
        StandInPlayStore.addProduct("family", SkuType.SUBS, "9.99")
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Tests build extra stores with other base URLs to reach a closed port or a wrong path.
     */
    private fun store(baseUrl: String) = GooglePlayStore(AppDataComponent(RuntimeEnvironment.getApplication(), baseUrl))

    private fun buy(product: InAppProduct, analytics: PurchaseAnalytics? = null): Promise.Result<List<TransactionNetworkEntity>, BillingError> {
        StandInPlayStore.payNextPurchase()
        return store.purchase(activity, product, analytics).await()
    }

    private fun restoredIds() = store.restore().await().value().map { it.product!!.id }

    @Test
    fun fetchGivesTheCatalogueDetailsOfBothTypes() {
        val ids = mapOf(ProductType.ONE_TIME_PRODUCT to listOf("coins", "unknown"), ProductType.SUBSCRIPTION to listOf("premium"))

        val details = store.fetchProducts(ids).await().value()

        // The unknown id gives no details, so only two entries come back.
        assertEquals(listOf("coins" to "0.99", "premium" to "4.99"), details.map { it.sku to it.price })
    }

    @Test
    fun purchaseIsVerifiedWithItsAnalyticsAndConsumedWhenPaidAndRefusedWhenNot() {
        val transactions = buy(coins, PurchaseAnalytics("shop", "blue")).value()
        val unpaid = store.purchase(activity, coins).await().error()

        assertEquals("coins", transactions.single().product!!.id)
        // The result is empty because the paid coins were consumed after verification, so restore
        // finds nothing owned.
        assertEquals(listOf<String>(), restoredIds())
        assertTrue(unpaid is PurchaseError.UserCancelled)
        // One log line per verify request: the paid purchase with its analytics as JSON, then the
        // restore with no receipts; the unpaid purchase sent nothing.
        assertEquals(listOf("1 receipts, analytics {\"screen\":\"shop\",\"design\":\"blue\"}", "0 receipts, analytics none"), server.log)
    }

    @Test
    fun restoreVerifiesOwnedPurchasesAndConsumesTheConsumableOnes() {
        buy(coinsKept)
        buy(Subscription("premium"))

        // The first restore verifies both purchases and consumes coins, which the server flags as
        // consumable, so the second restore finds only the subscription.
        assertEquals(listOf("coins", "premium"), restoredIds())
        assertEquals(listOf("premium"), restoredIds())
    }

    @Test
    fun conflictListenerFiresOnlyWhenTheServerAsksToAlert() {
        var alerts = 0
        store.multipleProductsConflictListener = { alerts++ }
        buy(Subscription("premium"))
        restoredIds()
        assertEquals(0, alerts)

        // With two subscriptions owned, the server asks to alert the user, so the listener fires
        // once and a message is logged under the Logger's tag.
        buy(Subscription("family"))
        restoredIds()
        assertEquals(1, alerts)
        assertTrue(ShadowLog.getLogsForTag("IxvaTro").any { it.msg == "More than one subscription is active" })
    }

    @Test
    fun fetchLeavesOutEmptyAndFailedQueries() {
        // Subscriptions are switched off, so every SUBS query fails.
        StandInPlayStore.setSubscriptionsSupported(false)

        // An empty map and an empty id list both resolve to an empty list, not an error.
        val none = store.fetchProducts(emptyMap()).await().value()
        val noIds = store.fetchProducts(mapOf(ProductType.ONE_TIME_PRODUCT to emptyList())).await().value()
        val inAppOnly = store.fetchProducts(mapOf(
            ProductType.ONE_TIME_PRODUCT to listOf("coins"), ProductType.SUBSCRIPTION to listOf("premium"))).await().value()

        assertEquals(0, none.size + noIds.size)
        // Fetch drops the failed SUBS part instead of rejecting and keeps the one-time details.
        assertEquals(listOf("coins"), inAppOnly.map { it.sku })
    }

    @Test
    fun restoreRejectsWhenEitherQueryFails() {
        buy(coinsKept)
        StandInPlayStore.setSubscriptionsSupported(false)

        // Unlike fetch, restore rejects as a whole: the failed subs query maps to
        // FeatureNotSupported even though coins is owned.
        assertTrue(store.restore().await().error() is PurchaseError.FeatureNotSupported)
    }

    @Test
    fun failedVerificationStillConsumesAndAFailedConsumeReplacesItsError() {
        buy(coinsKept)
        // Takes the owned coins purchase straight from the buyer, skipping verification and
        // consumption.
        val owned = store.buyer.restore().await().value().single()
        val forged = Purchase("""{"productId":"coins","purchaseToken":"forged"}""")

        // Verifying the owned and the forged purchase together fails, yet the owned coins are
        // still consumed, as the empty restore shows.
        val failed = store.verificator.verify(listOf(coins), listOf(owned, forged), null).await().error()
        assertTrue(failed is BillingError.VerificationFailed)
        assertEquals(listOf<String>(), restoredIds())

        StandInPlayStore.setBillingAvailable(false)
        // With billing unavailable, consuming the forged purchase fails, and its error, mapped to
        // Unsupported, replaces the verification error.
        val consumeFailed = store.verificator.verify(listOf(coins), listOf(forged), null).await().error()
        assertTrue(consumeFailed is BillingError.Unsupported)
    }

    @Test
    fun serverFailuresBecomeBillingErrors() {
        val forged = listOf(Purchase("""{"productId":"coins","purchaseToken":"forged"}"""))
        // Binds a loopback port and closes it at once, leaving a port that refuses connections.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }

        val refused = store.verificator.verify(forged).await().error()
        val unreachable = store("http://127.0.0.1:$closedPort/").verificator.verify(forged).await().error()
        val noErrorInfo = store(server.baseUrl + "elsewhere/").verificator.verify(forged).await().error()

        // A refused receipt becomes VerificationFailed, a connection failure becomes Unavailable,
        // and a response without error info becomes Unknown.
        assertTrue(refused is BillingError.VerificationFailed)
        assertTrue(unreachable is ServiceError.Unavailable)
        assertTrue(noErrorInfo is BillingError.Unknown)
    }
}
