/*
 * Retrofit definition of one POST that sends purchase receipts to the billing endpoint with two
 * fixed headers and returns a VerificationResponse.
 */
package hk.ixvatro.googleplay.network

import hk.ixvatro.googleplay.network.request.PurchaseRequest
import hk.ixvatro.googleplay.network.response.VerificationResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface IxvaTroGooglePlayApi {

    @Headers("App-Token: Token", "Authorization: Token")
    @POST("billing/google_play_purchase/")
    fun verify(@Body request: PurchaseRequest): Call<VerificationResponse>
}
