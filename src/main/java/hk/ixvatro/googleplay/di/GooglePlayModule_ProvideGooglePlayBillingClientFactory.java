package hk.ixvatro.googleplay.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import hk.ixvatro.googleplay.GooglePlayBuyer;

import javax.inject.Provider;

/**
 * Binds GooglePlayBuyer under the name of a billing client; each get() returns whatever the module
 * builds from a freshly fetched context.
 */
public final class GooglePlayModule_ProvideGooglePlayBillingClientFactory implements Factory<GooglePlayBuyer> {
  private final GooglePlayModule module;

  private final Provider<Context> contextProvider;

  public GooglePlayModule_ProvideGooglePlayBillingClientFactory(GooglePlayModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GooglePlayBuyer get() {
    return provideInstance(module, contextProvider);
  }

  public static GooglePlayBuyer provideInstance(GooglePlayModule module,
      Provider<Context> contextProvider) {
    return proxyProvideGooglePlayBillingClient(module, contextProvider.get());
  }

  public static GooglePlayModule_ProvideGooglePlayBillingClientFactory create(
      GooglePlayModule module, Provider<Context> contextProvider) {
    return new GooglePlayModule_ProvideGooglePlayBillingClientFactory(module, contextProvider);
  }

  public static GooglePlayBuyer proxyProvideGooglePlayBillingClient(GooglePlayModule instance,
      Context context) {
    // A null from provideGooglePlayBillingClient fails here with a NullPointerException instead of
    // reaching the store.
    return Preconditions.checkNotNull(instance.provideGooglePlayBillingClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
