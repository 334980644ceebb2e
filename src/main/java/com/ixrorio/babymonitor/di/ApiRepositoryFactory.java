package com.ixrorio.babymonitor.di;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.topic.MessageBuilder;
import app.topic.TopicFactory;

/**
 * Supplies MessageBuilder through MqttModule.provideMsmFactory. Despite its name,
 * repositoryProvider holds the TopicFactory input.
 */
public final class ApiRepositoryFactory implements Factory<MessageBuilder> {
  private final MqttModule module;

  private final Provider<TopicFactory> repositoryProvider;

  private final Provider<Gson> gsonProvider;

  public ApiRepositoryFactory(MqttModule module, Provider<TopicFactory> repositoryProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public MessageBuilder get() {
    // The TopicFactory is resolved before Gson on each call, and nothing is cached.
    return provideRepository(module, repositoryProvider.get(), gsonProvider.get());
  }

  public static ApiRepositoryFactory create(MqttModule module,
      Provider<TopicFactory> repositoryProvider, Provider<Gson> gsonProvider) {
    return new ApiRepositoryFactory(module, repositoryProvider, gsonProvider);
  }

  public static MessageBuilder provideRepository(MqttModule instance,
      TopicFactory modelInfo, Gson gson) {
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideMsmFactory(modelInfo, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
