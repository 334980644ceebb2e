/*
 * Lets Dagger obtain MessageBuilder through MqttModule. The module and two providers are kept, and
 * each get() resolves the TopicFactory first and then the Gson, in the module method's parameter
 * order. It passes them to the static provide method, which calls the module and turns a null
 * result into an exception.
 */
package com.ixrorio.babymonitor.di;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.topic.MessageBuilder;
import app.topic.TopicFactory;

/**
 * Supplies MessageBuilder through MqttModule.provideMessageBuilder from a TopicFactory and a Gson.
 */
public final class MessageBuilderFactory implements Factory<MessageBuilder> {
  private final MqttModule module;

  private final Provider<TopicFactory> topicFactoryProvider;

  private final Provider<Gson> gsonProvider;

  public MessageBuilderFactory(MqttModule module, Provider<TopicFactory> topicFactoryProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.topicFactoryProvider = topicFactoryProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public MessageBuilder get() {
    // Both providers are resolved on every call. Whether the builder is shared or new is decided
    // by the module method and the provider scopes.
    return provideMessageBuilder(module, topicFactoryProvider.get(), gsonProvider.get());
  }

  public static MessageBuilderFactory create(MqttModule module,
      Provider<TopicFactory> topicFactoryProvider, Provider<Gson> gsonProvider) {
    return new MessageBuilderFactory(module, topicFactoryProvider, gsonProvider);
  }

  public static MessageBuilder provideMessageBuilder(MqttModule instance,
      TopicFactory topicFactory, Gson gson) {
    // checkNotNull throws a NullPointerException with this message when the module returns null,
    // so a null builder never leaves this method.
    return Preconditions.checkNotNull(instance.provideMessageBuilder(topicFactory, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
