/*
 * Gson-mapped verification reply that holds the transaction list from "transactions" and nullable
 * multi-product purchase data read from the "multiple_subscription_purchases" key.
 */
package hk.ixvatro.googleplay.network.response

import com.google.gson.annotations.SerializedName
import hk.ixvatro.core.network.entity.TransactionNetworkEntity
import hk.ixvatro.core.network.entity.response.MultipleProductsPurchases

internal class VerificationResponse(
    @SerializedName("transactions")
    val transactions: List<TransactionNetworkEntity>,
    @SerializedName("multiple_subscription_purchases")
    val multipleProductsPurchases: MultipleProductsPurchases?
)
