package com.obvador.app.platform.injection

import com.obvador.app.platform.data.network.api.category.CategoryApi
import com.obvador.app.platform.data.network.api.page.PageApi
import com.obvador.app.platform.data.network.api.settings.SettingsApi
import com.obvador.platform.component.links.data.datasource.network.api.LinksApi
import dagger.Module
import dagger.Provides
import org.koin.core.context.KoinContextHandler
import retrofit2.Retrofit

/**
 * The network for Dagger: the one Retrofit defined in Koin, and the APIs made from it.
 */
@Module
object NetworkModule {

    @Provides
    @JvmStatic
    fun retrofit(): Retrofit = KoinContextHandler.get().get()

    @Provides
    @JvmStatic
    fun settingsApi(): SettingsApi = KoinContextHandler.get().get()

    @Provides
    @JvmStatic
    fun linksApi(retrofit: Retrofit): LinksApi = retrofit.create(LinksApi::class.java)

    @Provides
    @JvmStatic
    fun pageApi(retrofit: Retrofit): PageApi = retrofit.create(PageApi::class.java)

    @Provides
    @JvmStatic
    fun categoryApi(retrofit: Retrofit): CategoryApi = retrofit.create(CategoryApi::class.java)
}
