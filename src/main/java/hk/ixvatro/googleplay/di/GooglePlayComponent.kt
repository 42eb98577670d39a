/*
 * Dagger component for the store scope that takes a DataComponent as its only dependency and
 * injects GooglePlayModule's objects into a GooglePlayStore.
 */
package hk.ixvatro.googleplay.di

import dagger.Component
import hk.ixvatro.core.di.DataComponent
import hk.ixvatro.core.di.StoreScope
import hk.ixvatro.googleplay.GooglePlayStore

@StoreScope
@Component(dependencies = [DataComponent::class], modules = [GooglePlayModule::class])
interface GooglePlayComponent {

    fun inject(store: GooglePlayStore)

    @Component.Builder
    interface Builder {
        fun dataComponent(dataComponent: DataComponent): Builder

        fun build(): GooglePlayComponent
    }
}
