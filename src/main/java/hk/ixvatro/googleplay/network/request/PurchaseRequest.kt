/*
 * Gson request body that sends purchase receipts as a raw JsonArray under "purchases", with
 * optional analytics nested beside them.
 */
package hk.ixvatro.googleplay.network.request

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

internal class PurchaseRequest(
    @SerializedName("purchases")
    val receipts: JsonArray,
    @SerializedName("analytics")
    val analytics: PurchaseAnalytics? = null
) {
    /**
     * Both identifiers default to null, so either can be left out.
     */
    internal class PurchaseAnalytics(
        @SerializedName("screen")
        val screenId: String? = null,
        @SerializedName("design")
        val designId: String? = null
    )
}
