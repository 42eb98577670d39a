package hk.ixvatro.core.network.entity

import com.google.gson.annotations.SerializedName

/**
 * A purchase that the server has verified, with the product it was for.
 */
class TransactionNetworkEntity(
    @SerializedName("product")
    val product: Product?
) {
    /**
     * Gson fills fields reflectively, so a missing id arrives as null despite its type.
     */
    class Product(
        @SerializedName("id")
        val id: String,
        @SerializedName("is_consumable")
        val isConsumable: Boolean
    )
}
