package hk.ixvatro.googleplay

import hk.ixvatro.core.di.DataComponent
import hk.ixvatro.googleplay.di.DaggerGooglePlayComponent

/**
 * The Google Play store of the SDK; created with the SDK's data graph, it has its parts injected.
 */
class GooglePlayStore(dataComponent: DataComponent) {

    internal lateinit var client: GooglePlayBuyer
    internal lateinit var verificator: GooglePlayPurchaseVerificator
    internal lateinit var productsFetcher: GooglePlayProductsFetcher

    init {
        DaggerGooglePlayComponent.builder().dataComponent(dataComponent).build().inject(this)
    }
}
