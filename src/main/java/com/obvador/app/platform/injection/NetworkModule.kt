package com.obvador.app.platform.injection

import com.obvador.app.platform.data.network.api.category.CategoryApi
import com.obvador.app.platform.data.network.api.page.PageApi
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
    fun pageApi(retrofit: Retrofit): PageApi = retrofit.create(PageApi::class.java)

    @Provides
    @JvmStatic
    fun categoryApi(retrofit: Retrofit): CategoryApi = retrofit.create(CategoryApi::class.java)
}
