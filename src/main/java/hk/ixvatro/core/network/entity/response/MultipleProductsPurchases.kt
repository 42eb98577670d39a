package hk.ixvatro.core.network.entity.response

import com.google.gson.annotations.SerializedName

/**
 * The server's notice that the user holds more than one subscription.
 */
class MultipleProductsPurchases(
    @SerializedName("should_alert_user")
    val shouldAlertUser: Boolean,
    @SerializedName("message")
    val message: String?
)
