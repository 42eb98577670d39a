package hk.ixvatro.googleplay

import android.app.Activity
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInPlayStore
import hk.ixvatro.api.entity.PurchaseAnalytics
import hk.ixvatro.api.entity.error.BillingError
import hk.ixvatro.api.entity.error.ServiceError
import hk.ixvatro.api.entity.product.OneTimeProduct
import hk.ixvatro.core.di.AppDataComponent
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
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class PurchaseVerificationTest {

    private val server = VerificationServer(setOf("coins")).start()
    private val forged = Purchase("""{"productId":"coins","purchaseToken":"forged"}""")

    private fun store(baseUrl: String = server.baseUrl) =
        GooglePlayStore(AppDataComponent(RuntimeEnvironment.getApplication(), baseUrl))

    @Before
    fun fillCatalogue() {
        StandInPlayStore.reset()
        StandInPlayStore.addProduct("coins", SkuType.INAPP, "0.99")
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun verifiedReceiptsComeBackAsTransactionsAndCarryTheAnalytics() {
        val store = store()
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        StandInPlayStore.payNextPurchase()
        val purchases = store.client.purchase(activity, "coins", SkuType.INAPP).await().value()

        val product = OneTimeProduct("coins", consumable = true)
        val transactions = store.verificator.verify(listOf(product), purchases, PurchaseAnalytics("shop", "blue")).await().value()
        store.verificator.verify(purchases).await().value()

        assertEquals("coins", transactions.single().product!!.id)
        assertTrue(transactions.single().product!!.isConsumable)
        assertEquals(
            listOf("1 receipts, analytics {\"screen\":\"shop\",\"design\":\"blue\"}", "1 receipts, analytics none"),
            server.log)
    }

    @Test
    fun serverFailuresBecomeBillingErrors() {
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }

        val refused = store().verificator.verify(listOf(forged)).await().error()
        val unreachable = store("http://127.0.0.1:$closedPort/").verificator.verify(listOf(forged)).await().error()
        val noErrorInfo = store(server.baseUrl + "elsewhere/").verificator.verify(listOf(forged)).await().error()

        assertTrue(refused is BillingError.VerificationFailed)
        assertTrue(unreachable is ServiceError.Unavailable)
        assertTrue(noErrorInfo is BillingError.Unknown)
    }
}
