/*
 * Creates SupportChatViewModel objects for Dagger from three providers: a SupportRepository, an
 * ApiService and a Json. get reads each provider and passes the results, in that order, to
 * newInstance, which calls the constructor; create only wraps the providers in a new factory.
 */
package com.galrerix.app.ui.support;

import com.galrerix.app.data.remote.ApiService;
import com.galrerix.app.data.repository.SupportRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class SupportChatViewModel_Factory implements Factory<SupportChatViewModel> {
  private final Provider<SupportRepository> repositoryProvider;

  private final Provider<ApiService> apiProvider;

  private final Provider<Json> jsonProvider;

  public SupportChatViewModel_Factory(Provider<SupportRepository> repositoryProvider,
      Provider<ApiService> apiProvider, Provider<Json> jsonProvider) {
    this.repositoryProvider = repositoryProvider;
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public SupportChatViewModel get() {
    // The argument order must match the constructor's parameter order. Each get call yields a new
    // view model instance.
    return newInstance(repositoryProvider.get(), apiProvider.get(), jsonProvider.get());
  }

  public static SupportChatViewModel_Factory create(
      Provider<SupportRepository> repositoryProvider, Provider<ApiService> apiProvider,
      Provider<Json> jsonProvider) {
    return new SupportChatViewModel_Factory(repositoryProvider, apiProvider, jsonProvider);
  }

  /**
   * Lets callers that already hold all three dependencies build the view model without going
   * through providers.
   */
  public static SupportChatViewModel newInstance(SupportRepository repository, ApiService api,
      Json json) {
    return new SupportChatViewModel(repository, api, json);
  }
}
