/*
 * Wraps MqttModule's topic-factory method as a Dagger Factory. get() and direct static callers
 * both pass through the same null check.
 */
package com.ixrorio.babymonitor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.topic.TopicFactory;

/**
 * Supplies TopicFactory from MqttModule. MessageBuilderFactory takes this type as input.
 */
public final class TopicFactoryProvider implements Factory<TopicFactory> {
  private final MqttModule module;

  public TopicFactoryProvider(MqttModule module) {
    this.module = module;
  }

  @Override
  public TopicFactory get() {
    // Each call reaches the module again, because this class holds only the module and no
    // TopicFactory.
    return provideTopicFactory(module);
  }

  public static TopicFactoryProvider create(MqttModule module) {
    return new TopicFactoryProvider(module);
  }

  public static TopicFactory provideTopicFactory(MqttModule instance) {
    // A null result throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideTopicFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
