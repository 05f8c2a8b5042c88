package com.galrerix.app.ui.admin;

import com.galrerix.app.data.remote.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

/**
 * Builds AdminUsersViewModel instances from an ApiService provider and a Json provider. get reads
 * both providers and calls newInstance, so each call constructs a new view model and keeps no
 * reference to it.
 */
public final class AdminUsersViewModel_Factory implements Factory<AdminUsersViewModel> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Json> jsonProvider;

  public AdminUsersViewModel_Factory(Provider<ApiService> apiProvider,
      Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public AdminUsersViewModel get() {
    return newInstance(apiProvider.get(), jsonProvider.get());
  }

  public static AdminUsersViewModel_Factory create(Provider<ApiService> apiProvider,
      Provider<Json> jsonProvider) {
    return new AdminUsersViewModel_Factory(apiProvider, jsonProvider);
  }

  /**
   * Static path that skips the providers; arguments are forwarded in constructor order: ApiService
   * first, Json second.
   */
  public static AdminUsersViewModel newInstance(ApiService api, Json json) {
    return new AdminUsersViewModel(api, json);
  }
}
