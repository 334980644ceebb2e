package com.ixrorio.babymonitor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.topic.TopicFactory;

/**
 * Supplies TopicFactory from MqttModule. ApiRepositoryFactory takes this type as input.
 */
public final class ApiModelFactory implements Factory<TopicFactory> {
  private final MqttModule module;

  public ApiModelFactory(MqttModule module) {
    this.module = module;
  }

  @Override
  public TopicFactory get() {
    return provideApiModel(module);
  }

  public static ApiModelFactory create(MqttModule module) {
    return new ApiModelFactory(module);
  }

  public static TopicFactory provideApiModel(MqttModule instance) {
    // A null result throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideTopicFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
