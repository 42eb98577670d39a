/*
 * Fills the three injectable fields of a GooglePlayStore (buyer, verificator and productsFetcher),
 * either from providers or from values passed in directly. injectMembers pulls one value from each
 * provider in the order buyer, verificator, products fetcher and hands each to the matching static
 * setter. DaggerGooglePlayComponent also calls the static setters on their own, passing its
 * memoized provider values instead.
 */
package hk.ixvatro.googleplay;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GooglePlayStore_MembersInjector implements MembersInjector<GooglePlayStore> {
  private final Provider<GooglePlayBuyer> buyerProvider;

  private final Provider<GooglePlayPurchaseVerificator> verificatorProvider;

  private final Provider<GooglePlayProductsFetcher> productsFetcherProvider;

  public GooglePlayStore_MembersInjector(Provider<GooglePlayBuyer> buyerProvider,
      Provider<GooglePlayPurchaseVerificator> verificatorProvider,
      Provider<GooglePlayProductsFetcher> productsFetcherProvider) {
    this.buyerProvider = buyerProvider;
    this.verificatorProvider = verificatorProvider;
    this.productsFetcherProvider = productsFetcherProvider;
  }

  public static MembersInjector<GooglePlayStore> create(Provider<GooglePlayBuyer> buyerProvider,
      Provider<GooglePlayPurchaseVerificator> verificatorProvider,
      Provider<GooglePlayProductsFetcher> productsFetcherProvider) {
    return new GooglePlayStore_MembersInjector(buyerProvider, verificatorProvider, productsFetcherProvider);
  }

  /**
   * Each call asks every provider anew, so whether stores share objects or get fresh ones depends
   * entirely on the providers given to the constructor.
   */
  @Override
  public void injectMembers(GooglePlayStore instance) {
    injectBuyer(instance, buyerProvider.get());
    injectVerificator(instance, verificatorProvider.get());
    injectProductsFetcher(instance, productsFetcherProvider.get());
  }

  public static void injectBuyer(GooglePlayStore instance, GooglePlayBuyer buyer) {
    instance.buyer = buyer;
  }

  public static void injectVerificator(GooglePlayStore instance,
      GooglePlayPurchaseVerificator verificator) {
    instance.verificator = verificator;
  }

  public static void injectProductsFetcher(GooglePlayStore instance,
      GooglePlayProductsFetcher productsFetcher) {
    instance.productsFetcher = productsFetcher;
  }
}
