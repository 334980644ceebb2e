/*
 * Supplies DefaultViewModel objects that take no dependencies. A single shared factory is created
 * on the first getInstance() call through the holder class, and each get() returns a new view
 * model.
 */
package com.ixrorio.babymonitor.flow;

import dagger.internal.Factory;

public final class DefaultViewModelFactory implements Factory<DefaultViewModel> {
  private static final class InstanceHolder {
    private static final DefaultViewModelFactory INSTANCE = new DefaultViewModelFactory();
  }

  public static DefaultViewModelFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static DefaultViewModel newInstance() {
    return new DefaultViewModel();
  }

  @Override
  public DefaultViewModel get() {
    return newInstance();
  }
}
