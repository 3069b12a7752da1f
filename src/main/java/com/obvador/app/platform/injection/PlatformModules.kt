/*
 * Defines the shared HTTP stack in Koin and lists every module the app starts with.
 */
package com.obvador.app.platform.injection

import com.obvador.app.platform.data.network.api.settings.SettingsApi
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The backend's address: the `backend.url` setting.
 */
fun backendUrl(): String = System.getProperty("backend.url") ?: throw IllegalStateException("backend.url is not set")

fun platformModules(): List<Module> = listOf(catalogueModule, module {
    single { OkHttpClient() }
    // Built on first request; the base URL is read then, so an unset backend.url system property
    // throws at that point. Gson parses the JSON, and the RxJava2 adapter lets API methods return
    // Single or Completable.
    single {
        Retrofit.Builder()
            .baseUrl(backendUrl())
            .client(get())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
    single { get<Retrofit>().create(SettingsApi::class.java) }
})
