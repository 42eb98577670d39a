/*
 * Checks that GooglePlayErrorMapper turns each Billing response code into the expected error
 * class. It compares classes, because each call builds a new instance and these classes keep
 * identity equality.
 */
package hk.ixvatro.googleplay

import com.android.billingclient.api.BillingClient.BillingResponse
import hk.ixvatro.api.entity.error.BillingError
import hk.ixvatro.api.entity.error.PurchaseError
import hk.ixvatro.api.entity.error.ServiceError
import org.junit.Assert.assertEquals
import org.junit.Test

class GooglePlayErrorMapperTest {

    @Test
    fun mapsEachResponseCodeToItsError() {
        // ERROR and ITEM_NOT_OWNED both fall to Unknown; OK is not checked.
        val expected = mapOf(
            BillingResponse.SERVICE_DISCONNECTED to ServiceError.Disconnected::class,
            BillingResponse.USER_CANCELED to PurchaseError.UserCancelled::class,
            BillingResponse.SERVICE_UNAVAILABLE to ServiceError.Unavailable::class,
            BillingResponse.BILLING_UNAVAILABLE to BillingError.Unsupported::class,
            BillingResponse.ITEM_UNAVAILABLE to PurchaseError.ItemUnavailable::class,
            BillingResponse.FEATURE_NOT_SUPPORTED to PurchaseError.FeatureNotSupported::class,
            BillingResponse.ITEM_ALREADY_OWNED to PurchaseError.ItemAlreadyOwned::class,
            BillingResponse.ERROR to BillingError.Unknown::class,
            BillingResponse.ITEM_NOT_OWNED to BillingError.Unknown::class
        )
        // The message names the code, such as "code 7", so a failure points to its row.
        expected.forEach { (code, error) -> assertEquals("code $code", error, GooglePlayErrorMapper.map(code)::class) }
    }
}
