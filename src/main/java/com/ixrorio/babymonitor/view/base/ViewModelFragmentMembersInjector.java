/*
 * Fills the model factory field of an already created ViewModelFragment, for any ViewModel type T,
 * with a factory from the Provider kept since construction. The static setter can also be called
 * directly with a factory obtained elsewhere.
 */
package com.ixrorio.babymonitor.view.base;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ViewModelFragmentMembersInjector<T extends ViewModel> implements MembersInjector<ViewModelFragment<T>> {

  private final Provider<ViewModelProvider.Factory> viewFactoryProvider;

  public ViewModelFragmentMembersInjector(Provider<ViewModelProvider.Factory> viewFactoryProvider) {
    this.viewFactoryProvider = viewFactoryProvider;
  }

  /**
   * Method for injecting view model factories
   *
   * @param instance the class instance
   * @param viewFactory the view model factory
   */
  public static <T extends ViewModel> void injectFactory(
          ViewModelFragment<T> instance, ViewModelProvider.Factory viewFactory) {
    // Replaces any earlier factory without a check.
    instance.modelFactory = viewFactory;
  }

  @Override
  public void injectMembers(ViewModelFragment<T> instance) {
    injectFactory(instance, viewFactoryProvider.get());
  }
}
