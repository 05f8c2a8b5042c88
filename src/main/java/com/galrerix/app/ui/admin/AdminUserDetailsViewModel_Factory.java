package com.galrerix.app.ui.admin;

import androidx.lifecycle.SavedStateHandle;

import com.galrerix.app.data.remote.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

/**
 * Builds AdminUserDetailsViewModel instances from providers of SavedStateHandle, ApiService and
 * Json. get reads each provider once and passes the three values to newInstance in that order,
 * which calls the constructor. No instance is kept, so each get call yields a new view model.
 */
public final class AdminUserDetailsViewModel_Factory implements Factory<AdminUserDetailsViewModel> {
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<ApiService> apiProvider;

  private final Provider<Json> jsonProvider;

  public AdminUserDetailsViewModel_Factory(Provider<SavedStateHandle> savedStateProvider,
      Provider<ApiService> apiProvider, Provider<Json> jsonProvider) {
    this.savedStateProvider = savedStateProvider;
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public AdminUserDetailsViewModel get() {
    // The SavedStateHandle also comes through a provider, so each view model receives whatever
    // handle that provider returns when get runs.
    return newInstance(savedStateProvider.get(), apiProvider.get(), jsonProvider.get());
  }

  public static AdminUserDetailsViewModel_Factory create(
      Provider<SavedStateHandle> savedStateProvider, Provider<ApiService> apiProvider,
      Provider<Json> jsonProvider) {
    return new AdminUserDetailsViewModel_Factory(savedStateProvider, apiProvider, jsonProvider);
  }

  /**
   * Static path that skips the providers, for callers that already hold a handle, an ApiService
   * and a Json instance.
   */
  public static AdminUserDetailsViewModel newInstance(SavedStateHandle savedState, ApiService api,
      Json json) {
    return new AdminUserDetailsViewModel(savedState, api, json);
  }
}
