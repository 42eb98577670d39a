/*
 * Supplies a GooglePlayProductsFetcher built by GooglePlayModule.provideGooglePlayProductsFetcher
 * from a Context. Nothing is cached here: every get() fetches a Context from the provider and
 * calls the module again. Any single-instance behaviour comes from the DoubleCheck wrapper the
 * component adds.
 */
package hk.ixvatro.googleplay.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import hk.ixvatro.googleplay.GooglePlayProductsFetcher;

import javax.inject.Provider;

public final class GooglePlayModule_ProvideGooglePlayProductsFetcherFactory implements Factory<GooglePlayProductsFetcher> {
  private final GooglePlayModule module;

  private final Provider<Context> contextProvider;

  public GooglePlayModule_ProvideGooglePlayProductsFetcherFactory(GooglePlayModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GooglePlayProductsFetcher get() {
    return provideInstance(module, contextProvider);
  }

  public static GooglePlayProductsFetcher provideInstance(GooglePlayModule module,
      Provider<Context> contextProvider) {
    return proxyProvideGooglePlayProductsFetcher(module, contextProvider.get());
  }

  public static GooglePlayModule_ProvideGooglePlayProductsFetcherFactory create(
      GooglePlayModule module, Provider<Context> contextProvider) {
    return new GooglePlayModule_ProvideGooglePlayProductsFetcherFactory(module, contextProvider);
  }

  /**
   * Static entry point that skips the provider and takes a Context directly; the module's result
   * is still checked, and null throws NullPointerException.
   */
  public static GooglePlayProductsFetcher proxyProvideGooglePlayProductsFetcher(
      GooglePlayModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideGooglePlayProductsFetcher(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
