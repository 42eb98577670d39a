/*
 * Supplies the GooglePlayPurchaseVerificator by combining a GooglePlayConsumer with a
 * PurchaseNetworkVerificator through GooglePlayModule.provideVerificator. It sits at the top of
 * the verification chain. Resolving it pulls the consumer, which needs a Context, and the network
 * verificator, which needs Gson, an Executor, the API object and a ServerErrorMapper.
 */
package hk.ixvatro.googleplay.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import hk.ixvatro.googleplay.GooglePlayConsumer;
import hk.ixvatro.googleplay.GooglePlayPurchaseVerificator;
import hk.ixvatro.googleplay.network.PurchaseNetworkVerificator;

import javax.inject.Provider;

public final class GooglePlayModule_ProvideVerificatorFactory implements Factory<GooglePlayPurchaseVerificator> {
  private final GooglePlayModule module;

  private final Provider<GooglePlayConsumer> consumerProvider;

  private final Provider<PurchaseNetworkVerificator> networkVerificatorProvider;

  public GooglePlayModule_ProvideVerificatorFactory(GooglePlayModule module,
      Provider<GooglePlayConsumer> consumerProvider,
      Provider<PurchaseNetworkVerificator> networkVerificatorProvider) {
    this.module = module;
    this.consumerProvider = consumerProvider;
    this.networkVerificatorProvider = networkVerificatorProvider;
  }

  @Override
  public GooglePlayPurchaseVerificator get() {
    return provideInstance(module, consumerProvider, networkVerificatorProvider);
  }

  public static GooglePlayPurchaseVerificator provideInstance(GooglePlayModule module,
      Provider<GooglePlayConsumer> consumerProvider,
      Provider<PurchaseNetworkVerificator> networkVerificatorProvider) {
    // The consumer is resolved before the network verificator; if either provider throws, the
    // module method is never reached.
    return proxyProvideVerificator(module, consumerProvider.get(), networkVerificatorProvider.get());
  }

  public static GooglePlayModule_ProvideVerificatorFactory create(GooglePlayModule module,
      Provider<GooglePlayConsumer> consumerProvider,
      Provider<PurchaseNetworkVerificator> networkVerificatorProvider) {
    return new GooglePlayModule_ProvideVerificatorFactory(module, consumerProvider, networkVerificatorProvider);
  }

  public static GooglePlayPurchaseVerificator proxyProvideVerificator(GooglePlayModule instance,
      GooglePlayConsumer consumer, PurchaseNetworkVerificator networkVerificator) {
    // Null results from the module are rejected with NullPointerException, so callers of get()
    // always receive a non-null verificator.
    return Preconditions.checkNotNull(instance.provideVerificator(consumer, networkVerificator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
