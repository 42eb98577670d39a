package hk.ixvatro.googleplay.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import hk.ixvatro.googleplay.GooglePlayBuyer;

import javax.inject.Provider;

/**
 * Unscoped factory for the buyer; each get() returns whatever the module builds from a freshly
 * fetched context.
 */
public final class GooglePlayModule_ProvideGooglePlayBuyerFactory implements Factory<GooglePlayBuyer> {
  private final GooglePlayModule module;

  /**
   * Kept as a provider, so the context is fetched at each get, not at construction.
   */
  private final Provider<Context> contextProvider;

  public GooglePlayModule_ProvideGooglePlayBuyerFactory(GooglePlayModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * No caching here: every call runs the module's provideGooglePlayBuyer again.
   */
  @Override
  public GooglePlayBuyer get() {
    return provideInstance(module, contextProvider);
  }

  public static GooglePlayBuyer provideInstance(GooglePlayModule module,
      Provider<Context> contextProvider) {
    // The context is read here, at get time, and handed straight to the module.
    return proxyProvideGooglePlayBuyer(module, contextProvider.get());
  }

  public static GooglePlayModule_ProvideGooglePlayBuyerFactory create(
      GooglePlayModule module, Provider<Context> contextProvider) {
    return new GooglePlayModule_ProvideGooglePlayBuyerFactory(module, contextProvider);
  }

  public static GooglePlayBuyer proxyProvideGooglePlayBuyer(GooglePlayModule instance,
      Context context) {
    // A null from provideGooglePlayBuyer fails here with a NullPointerException instead of
    // reaching the store.
    return Preconditions.checkNotNull(instance.provideGooglePlayBuyer(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
