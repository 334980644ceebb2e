package com.ixrorio.babymonitor.view.base;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import g.b;

public final class ViewModelFragmentMembersInjector<T extends ViewModel> implements b<ViewModelFragment<T>> {

  /**
   * Method for injecting view model factories
   *
   * @param instance the class instance
   * @param viewFactory the view model factory
   */
  public static <T extends ViewModel> void injectFactory(
          ViewModelFragment<T> instance, ViewModelProvider.Factory viewFactory) {
    // Accepts any factory regardless of T and stores it unchecked; the field must stay visible in
    // this package.
    instance.modelFactory = viewFactory;
  }
}
