/*
 * Builds the object graph for the Google Play store feature on top of a DataComponent and injects
 * it into GooglePlayStore instances. The Builder requires a DataComponent and falls back to a
 * default GooglePlayModule. The constructor then runs initialize once, which wraps the
 * DataComponent getters in small Provider adapters and chains the module factories into memoized
 * providers. inject later reads the buyer, verificator and products fetcher providers and writes
 * the results into the store through GooglePlayStore_MembersInjector.
 */
package hk.ixvatro.googleplay.di;

import android.content.Context;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import hk.ixvatro.core.di.DataComponent;
import hk.ixvatro.core.mapping.ServerErrorMapper;
import hk.ixvatro.googleplay.GooglePlayBuyer;
import hk.ixvatro.googleplay.GooglePlayConsumer;
import hk.ixvatro.googleplay.GooglePlayProductsFetcher;
import hk.ixvatro.googleplay.GooglePlayPurchaseVerificator;
import hk.ixvatro.googleplay.GooglePlayStore;
import hk.ixvatro.googleplay.GooglePlayStore_MembersInjector;
import hk.ixvatro.googleplay.network.IxvaTroGooglePlayApi;
import hk.ixvatro.googleplay.network.PurchaseNetworkVerificator;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerGooglePlayComponent implements GooglePlayComponent {
  private ContextProvider getContextProvider;

  private Provider<GooglePlayBuyer> provideGooglePlayBuyerProvider;

  private Provider<GooglePlayConsumer> provideConsumerProvider;

  private GsonProvider getGsonProvider;

  private BackgroundExecutorProvider getBackgroundExecutorProvider;

  private RetrofitProvider getRetrofitProvider;

  private ServerErrorMapperProvider getServerErrorMapperProvider;

  private Provider<GooglePlayProductsFetcher> provideGooglePlayProductsFetcherProvider;

  private Provider<IxvaTroGooglePlayApi> provideIxvaTroApiProvider;

  private Provider<PurchaseNetworkVerificator> provideNetworkVerificatorProvider;

  private Provider<GooglePlayPurchaseVerificator> provideVerificatorProvider;

  /**
   * Private, so instances come only from Builder.build(), which has already checked the builder's
   * state.
   */
  private DaggerGooglePlayComponent(Builder builder) {
    initialize(builder);
  }

  public static GooglePlayComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Order matters, because each factory receives the providers it depends on as arguments, so
   * those fields must be assigned first. For example, the verificator factory takes
   * provideConsumerProvider and provideNetworkVerificatorProvider; moving it above the network
   * verificator line would pass null, and the failure would appear only on the first get().
   */
  private void initialize(final Builder builder) {
    this.getContextProvider = new ContextProvider(builder.dataComponent);
    this.getGsonProvider = new GsonProvider(builder.dataComponent);
    this.getBackgroundExecutorProvider = new BackgroundExecutorProvider(builder.dataComponent);
    this.getRetrofitProvider = new RetrofitProvider(builder.dataComponent);
    this.getServerErrorMapperProvider = new ServerErrorMapperProvider(builder.dataComponent);
    // DoubleCheck.provider memoizes: the first get() builds the object through the module, and
    // every later get() on this component returns that same instance.
    this.provideGooglePlayBuyerProvider = DoubleCheck.provider(GooglePlayModule_ProvideGooglePlayBuyerFactory.create(builder.googlePlayModule, getContextProvider));
    this.provideConsumerProvider = DoubleCheck.provider(GooglePlayModule_ProvideConsumerFactory.create(builder.googlePlayModule, getContextProvider));
    this.provideGooglePlayProductsFetcherProvider = DoubleCheck.provider(GooglePlayModule_ProvideGooglePlayProductsFetcherFactory.create(builder.googlePlayModule, getContextProvider));
    this.provideIxvaTroApiProvider = DoubleCheck.provider(GooglePlayModule_ProvideIxvaTroApiFactory.create(builder.googlePlayModule, getRetrofitProvider));
    // Gson, the Executor and ServerErrorMapper come straight from the DataComponent adapters,
    // while the API object comes from the memoized provider above, built from Retrofit.
    this.provideNetworkVerificatorProvider = DoubleCheck.provider(GooglePlayModule_ProvideNetworkVerificatorFactory.create(builder.googlePlayModule, getGsonProvider, getBackgroundExecutorProvider, provideIxvaTroApiProvider, getServerErrorMapperProvider));
    this.provideVerificatorProvider = DoubleCheck.provider(GooglePlayModule_ProvideVerificatorFactory.create(builder.googlePlayModule, provideConsumerProvider, provideNetworkVerificatorProvider));
  }

  @Override
  public void inject(GooglePlayStore store) {
    injectGooglePlayStore(store);
  }

  /**
   * Because the three providers are memoized, stores injected by one component share the same
   * buyer, verificator and products fetcher objects; inject ignores the returned instance.
   */
  @CanIgnoreReturnValue
  private GooglePlayStore injectGooglePlayStore(GooglePlayStore instance) {
    GooglePlayStore_MembersInjector.injectBuyer(instance, provideGooglePlayBuyerProvider.get());
    GooglePlayStore_MembersInjector.injectVerificator(instance, provideVerificatorProvider.get());
    GooglePlayStore_MembersInjector.injectProductsFetcher(instance, provideGooglePlayProductsFetcherProvider.get());
    return instance;
  }

  /**
   * The code has no setter for googlePlayModule, so the field stays null until build() supplies a
   * default.
   */
  private static final class Builder implements GooglePlayComponent.Builder {
    private DataComponent dataComponent;

    private GooglePlayModule googlePlayModule;

    @Override
    public Builder dataComponent(DataComponent dataComponent) {
      // A null argument throws NullPointerException here rather than surfacing later in build().
      this.dataComponent = Preconditions.checkNotNull(dataComponent);
      return this;
    }

    @Override
    public GooglePlayComponent build() {
      if(googlePlayModule == null) {
        this.googlePlayModule = new GooglePlayModule();
      }
      // Calling build() without dataComponent(...) fails with an IllegalStateException that names
      // the DataComponent class.
      if(dataComponent == null) {
        throw new IllegalStateException(DataComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerGooglePlayComponent(this);
    }
  }

  /**
   * Adapts DataComponent.getContext() to Provider and caches nothing, so every get() calls the
   * DataComponent again, and a null result throws NullPointerException. The four adapters below
   * follow the same pattern for Gson, Executor, Retrofit and ServerErrorMapper.
   */
  private static class ContextProvider implements Provider<Context> {
    private final DataComponent dataComponent;

    ContextProvider(DataComponent dataComponent) {
      this.dataComponent = dataComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(dataComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class GsonProvider implements Provider<Gson> {
    private final DataComponent dataComponent;

    GsonProvider(DataComponent dataComponent) {
      this.dataComponent = dataComponent;
    }

    @Override
    public Gson get() {
      return Preconditions.checkNotNull(dataComponent.getGson(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class BackgroundExecutorProvider implements Provider<Executor> {
    private final DataComponent dataComponent;

    BackgroundExecutorProvider(DataComponent dataComponent) {
      this.dataComponent = dataComponent;
    }

    @Override
    public Executor get() {
      return Preconditions.checkNotNull(dataComponent.getBackgroundExecutor(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class RetrofitProvider implements Provider<Retrofit> {
    private final DataComponent dataComponent;

    RetrofitProvider(DataComponent dataComponent) {
      this.dataComponent = dataComponent;
    }

    @Override
    public Retrofit get() {
      return Preconditions.checkNotNull(dataComponent.getRetrofit(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ServerErrorMapperProvider implements Provider<ServerErrorMapper> {
    private final DataComponent dataComponent;

    ServerErrorMapperProvider(DataComponent dataComponent) {
      this.dataComponent = dataComponent;
    }

    @Override
    public ServerErrorMapper get() {
      return Preconditions.checkNotNull(dataComponent.getServerErrorMapper(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
