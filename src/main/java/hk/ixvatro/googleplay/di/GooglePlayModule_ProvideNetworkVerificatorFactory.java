/*
 * Supplies the PurchaseNetworkVerificator by handing Gson, a background Executor, the
 * IxvaTroGooglePlayApi object and a ServerErrorMapper to
 * GooglePlayModule.provideNetworkVerificator. The four inputs arrive as providers and are resolved
 * only when get() runs, so building the factory does no work. get() goes through provideInstance,
 * which resolves the inputs, and then proxyProvideNetworkVerificator, which calls the module and
 * checks the result.
 */
package hk.ixvatro.googleplay.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import hk.ixvatro.core.mapping.ServerErrorMapper;
import hk.ixvatro.googleplay.network.IxvaTroGooglePlayApi;
import hk.ixvatro.googleplay.network.PurchaseNetworkVerificator;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class GooglePlayModule_ProvideNetworkVerificatorFactory implements Factory<PurchaseNetworkVerificator> {
  private final GooglePlayModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<Executor> backgroundExecutorProvider;

  private final Provider<IxvaTroGooglePlayApi> apiProvider;

  private final Provider<ServerErrorMapper> serverErrorMapperProvider;

  public GooglePlayModule_ProvideNetworkVerificatorFactory(GooglePlayModule module,
      Provider<Gson> gsonProvider, Provider<Executor> backgroundExecutorProvider,
      Provider<IxvaTroGooglePlayApi> apiProvider,
      Provider<ServerErrorMapper> serverErrorMapperProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
    this.apiProvider = apiProvider;
    this.serverErrorMapperProvider = serverErrorMapperProvider;
  }

  @Override
  public PurchaseNetworkVerificator get() {
    return provideInstance(module, gsonProvider, backgroundExecutorProvider, apiProvider, serverErrorMapperProvider);
  }

  public static PurchaseNetworkVerificator provideInstance(GooglePlayModule module,
      Provider<Gson> gsonProvider, Provider<Executor> backgroundExecutorProvider,
      Provider<IxvaTroGooglePlayApi> apiProvider,
      Provider<ServerErrorMapper> serverErrorMapperProvider) {
    // The providers are read left to right: gson, executor, api, then error mapper. In the
    // component the api provider is memoized, so its Retrofit lookup happens only on first use,
    // even if this factory is asked again.
    return proxyProvideNetworkVerificator(module, gsonProvider.get(), backgroundExecutorProvider.get(), apiProvider.get(), serverErrorMapperProvider.get());
  }

  public static GooglePlayModule_ProvideNetworkVerificatorFactory create(GooglePlayModule module,
      Provider<Gson> gsonProvider, Provider<Executor> backgroundExecutorProvider,
      Provider<IxvaTroGooglePlayApi> apiProvider,
      Provider<ServerErrorMapper> serverErrorMapperProvider) {
    return new GooglePlayModule_ProvideNetworkVerificatorFactory(module, gsonProvider, backgroundExecutorProvider, apiProvider, serverErrorMapperProvider);
  }

  public static PurchaseNetworkVerificator proxyProvideNetworkVerificator(GooglePlayModule instance,
      Gson gson, Executor backgroundExecutor, IxvaTroGooglePlayApi api,
      ServerErrorMapper serverErrorMapper) {
    // A null from the module method throws NullPointerException with the given message rather than
    // being returned.
    return Preconditions.checkNotNull(instance.provideNetworkVerificator(gson, backgroundExecutor, api, serverErrorMapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
