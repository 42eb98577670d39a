/*
 * Provides the Google Play billing objects under StoreScope, so each component builds one instance
 * of each. Retrofit, Context, Gson, Executor and ServerErrorMapper are not provided here and must
 * come from elsewhere in the graph. The verification chain is wired as a consumer plus a network
 * verificator, and the network verificator uses the Retrofit-created API.
 */
package hk.ixvatro.googleplay.di

import android.content.Context
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import hk.ixvatro.core.di.StoreScope
import hk.ixvatro.core.mapping.ServerErrorMapper
import hk.ixvatro.core.threading.MainThreadExecutor
import hk.ixvatro.googleplay.GooglePlayBuyer
import hk.ixvatro.googleplay.GooglePlayConsumer
import hk.ixvatro.googleplay.GooglePlayProductsFetcher
import hk.ixvatro.googleplay.GooglePlayPurchaseVerificator
import hk.ixvatro.googleplay.network.IxvaTroGooglePlayApi
import hk.ixvatro.googleplay.network.PurchaseNetworkVerificator
import retrofit2.Retrofit
import java.util.concurrent.Executor

@Module
internal class GooglePlayModule {

    @Provides
    @StoreScope
    fun provideIxvaTroApi(retrofit: Retrofit): IxvaTroGooglePlayApi = retrofit.create(IxvaTroGooglePlayApi::class.java)

    /**
     * The buyer, the products fetcher and the consumer all get MainThreadExecutor directly rather
     * than from the graph.
     */
    @Provides
    @StoreScope
    fun provideGooglePlayBuyer(context: Context) = GooglePlayBuyer(context, MainThreadExecutor)

    @Provides
    @StoreScope
    fun provideVerificator(
            consumer: GooglePlayConsumer,
            networkVerificator: PurchaseNetworkVerificator
    ) = GooglePlayPurchaseVerificator(consumer, networkVerificator)

    /**
     * The Executor injected here becomes the executor that PurchaseNetworkVerificator starts its
     * request on. The constructor takes api before the executor, unlike this parameter list.
     */
    @Provides
    @StoreScope
    fun provideNetworkVerificator(
            gson: Gson,
            backgroundExecutor: Executor,
            api: IxvaTroGooglePlayApi,
            serverErrorMapper: ServerErrorMapper
    ) = PurchaseNetworkVerificator(gson, api, backgroundExecutor, serverErrorMapper)

    @Provides
    @StoreScope
    fun provideGooglePlayProductsFetcher(context: Context) = GooglePlayProductsFetcher(context, MainThreadExecutor)

    @Provides
    @StoreScope
    fun provideConsumer(context: Context) = GooglePlayConsumer(context, MainThreadExecutor)
}
