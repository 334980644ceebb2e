package com.ixrorio.babymonitor.view.base;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * MembersInjector: classes meant to inject dependencies into your already
 * created instances.
 */
public final class ViewModelActivityMembersInjector<T extends ViewModel> implements MembersInjector<ViewModelActivity<T>> {

  private final Provider<ViewModelProvider.Factory> viewFactoryProvider;

  public ViewModelActivityMembersInjector(Provider<ViewModelProvider.Factory> viewFactoryProvider) {
    this.viewFactoryProvider = viewFactoryProvider;
  }

  /**
   * Method for injecting view model factories
   *
   * @param instance the class instance
   * @param viewFactory the view model factory
   */
  public static <T extends ViewModel> void injectFactory(
      ViewModelActivity<T> instance, ViewModelProvider.Factory viewFactory) {
    // Any factory is accepted for any T, and nothing checks that match at compile time. A later
    // call replaces the earlier factory.
    instance.modelFactory = viewFactory;
  }

  @Override
  public void injectMembers(ViewModelActivity<T> instance) {
    injectFactory(instance, viewFactoryProvider.get());
  }
}
