package com.ixrorio.babymonitor.viewmodel;

import androidx.lifecycle.ViewModel;

import g.c.d_2;
import j.a.a;

import java.util.Map;

/**
 * Supplies a ViewModelFactory built around the map that links each ViewModel class to its
 * provider.
 */
public final class ViewModelFactoryProvider implements d_2<ViewModelFactory> {
  private final a<Map<Class<? extends ViewModel>, a<ViewModel>>> viewModelProviders;

  public ViewModelFactoryProvider(a<Map<Class<? extends ViewModel>, a<ViewModel>>> viewModelProviders) {
    this.viewModelProviders = viewModelProviders;
  }

  public static ViewModelFactoryProvider create(a<Map<Class<? extends ViewModel>, a<ViewModel>>> viewModelProviders) {
    return new ViewModelFactoryProvider(viewModelProviders);
  }

  public static ViewModelFactory newInstance(Map<Class<? extends ViewModel>, a<ViewModel>> viewModelProviders) {
    return new ViewModelFactory(viewModelProviders);
  }

  @Override
  public ViewModelFactory get() {
    // The map is fetched on every call, and a new factory is built each time.
    return newInstance(viewModelProviders.get());
  }
}
