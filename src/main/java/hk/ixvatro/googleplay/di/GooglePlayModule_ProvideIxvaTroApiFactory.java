/*
 * Supplies the IxvaTroGooglePlayApi object by passing a Retrofit instance to
 * GooglePlayModule.provideIxvaTroApi. get() resolves Retrofit through the provider at call time,
 * and proxyProvideIxvaTroApi then calls the module and rejects a null result with
 * NullPointerException.
 */
package hk.ixvatro.googleplay.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import hk.ixvatro.googleplay.network.IxvaTroGooglePlayApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class GooglePlayModule_ProvideIxvaTroApiFactory implements Factory<IxvaTroGooglePlayApi> {
  private final GooglePlayModule module;

  private final Provider<Retrofit> retrofitProvider;

  public GooglePlayModule_ProvideIxvaTroApiFactory(GooglePlayModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IxvaTroGooglePlayApi get() {
    return provideInstance(module, retrofitProvider);
  }

  /**
   * Retrofit is requested here on every call. In the component, the provider behind it reads
   * DataComponent.getRetrofit() each time, but the DoubleCheck wrapper limits this path to a
   * single call.
   */
  public static IxvaTroGooglePlayApi provideInstance(GooglePlayModule module,
      Provider<Retrofit> retrofitProvider) {
    return proxyProvideIxvaTroApi(module, retrofitProvider.get());
  }

  public static GooglePlayModule_ProvideIxvaTroApiFactory create(GooglePlayModule module,
      Provider<Retrofit> retrofitProvider) {
    return new GooglePlayModule_ProvideIxvaTroApiFactory(module, retrofitProvider);
  }

  public static IxvaTroGooglePlayApi proxyProvideIxvaTroApi(GooglePlayModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideIxvaTroApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
