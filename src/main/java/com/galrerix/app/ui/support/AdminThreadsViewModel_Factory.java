/*
 * Creates AdminThreadsViewModel objects for Dagger: get pulls an ApiService and a Json from the
 * stored providers and hands them to newInstance, which calls the constructor directly.
 */
package com.galrerix.app.ui.support;

import com.galrerix.app.data.remote.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class AdminThreadsViewModel_Factory implements Factory<AdminThreadsViewModel> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Json> jsonProvider;

  public AdminThreadsViewModel_Factory(Provider<ApiService> apiProvider,
      Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public AdminThreadsViewModel get() {
    // Both providers are read on every call, so each get builds a fresh view model; whether the
    // api or json objects are shared depends on how their providers are scoped.
    return newInstance(apiProvider.get(), jsonProvider.get());
  }

  public static AdminThreadsViewModel_Factory create(Provider<ApiService> apiProvider,
      Provider<Json> jsonProvider) {
    return new AdminThreadsViewModel_Factory(apiProvider, jsonProvider);
  }

  public static AdminThreadsViewModel newInstance(ApiService api, Json json) {
    return new AdminThreadsViewModel(api, json);
  }
}
