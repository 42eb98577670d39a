// Replacement for the SDK's verification server, which can't be had here: an HTTP server on
// 127.0.0.1 that answers POST billing/google_play_purchase/ by asking the billing stand-in whether
// each receipt was really paid for.
package hk.ixvatro.stubs

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.StandInPlayStore
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

/**
 * Marks the transactions of the given product ids consumable. Listens on a port chosen at start.
 */
class VerificationServer(private val consumableIds: Set<String>) {

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /**
     * A line for each request handled: its receipt count and analytics.
     */
    val log: MutableList<String> = Collections.synchronizedList(mutableListOf())

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): VerificationServer {
        server.createContext("/billing/google_play_purchase/", ::verify)
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun verify(exchange: HttpExchange) {
        if (exchange.requestMethod != "POST") {
            return respond(exchange, 405, mapOf("error" to "POST only"))
        }
        val request = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
        val receipts = request.getAsJsonArray("purchases").map { it.asJsonObject }
        val line = "${receipts.size} receipts, analytics ${request.get("analytics") ?: "none"}"
        log.add(line)
        println("verification server: $line")

        val productIds = receipts.map { it.get("productId").asString }
        val skuTypes = receipts.map { StandInPlayStore.paidSkuType(it.get("productId").asString, it.get("purchaseToken").asString) }
        if (null in skuTypes) {
            return respond(exchange, 400, mapOf("error" to "A receipt was not paid for"))
        }
        val answer = mutableMapOf<String, Any>("transactions" to productIds.map {
            mapOf("product" to mapOf("id" to it, "is_consumable" to (it in consumableIds)))
        })
        if (skuTypes.count { it == BillingClient.SkuType.SUBS } > 1) {
            answer["multiple_subscription_purchases"] =
                mapOf("should_alert_user" to true, "message" to "More than one subscription is active")
        }
        respond(exchange, 200, answer)
    }

    private fun respond(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
