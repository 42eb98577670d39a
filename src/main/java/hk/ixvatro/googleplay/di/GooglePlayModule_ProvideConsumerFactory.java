/*
 * Supplies a GooglePlayConsumer by reading a Context from its provider and passing it to
 * GooglePlayModule.provideConsumer. get() delegates to provideInstance, which resolves the Context
 * at call time and then calls proxyProvideConsumer. The component wraps this factory in
 * DoubleCheck, so within that graph it runs once.
 */
package hk.ixvatro.googleplay.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import hk.ixvatro.googleplay.GooglePlayConsumer;

import javax.inject.Provider;

public final class GooglePlayModule_ProvideConsumerFactory implements Factory<GooglePlayConsumer> {
  private final GooglePlayModule module;

  private final Provider<Context> contextProvider;

  public GooglePlayModule_ProvideConsumerFactory(GooglePlayModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GooglePlayConsumer get() {
    return provideInstance(module, contextProvider);
  }

  public static GooglePlayConsumer provideInstance(GooglePlayModule module,
      Provider<Context> contextProvider) {
    return proxyProvideConsumer(module, contextProvider.get());
  }

  public static GooglePlayModule_ProvideConsumerFactory create(GooglePlayModule module,
      Provider<Context> contextProvider) {
    return new GooglePlayModule_ProvideConsumerFactory(module, contextProvider);
  }

  /**
   * A null from the module method throws NullPointerException instead of reaching callers.
   */
  public static GooglePlayConsumer proxyProvideConsumer(GooglePlayModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideConsumer(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
