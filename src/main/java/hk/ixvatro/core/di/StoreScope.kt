package hk.ixvatro.core.di

import javax.inject.Scope

/**
 * One instance per store component.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class StoreScope
