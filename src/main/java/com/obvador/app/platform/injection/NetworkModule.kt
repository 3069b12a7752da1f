/*
 * Bridges Koin into Dagger. The parameterless providers ask the global Koin context each time
 * Dagger calls them, so Koin must be started with platformModules before any of these is injected.
 * Koin singles come back as the same instance Koin holds. The providers that take Retrofit build a
 * new API proxy on each injection, since none of them is scoped.
 */
package com.obvador.app.platform.injection

import com.obvador.app.client.data.HnBReviewsApi
import com.obvador.app.platform.data.network.api.category.CategoryApi
import com.obvador.app.platform.data.network.api.page.PageApi
import com.obvador.app.platform.data.network.api.settings.SettingsApi
import com.obvador.app.platform.presentation.system.CustomSnackBar
import com.obvador.platform.component.catalogue.data.datasource.network.api.ProductApi
import com.obvador.platform.component.links.data.datasource.network.api.LinksApi
import com.obvador.app.platform.data.network.api.product.PlpApi
import com.obvador.app.platform.data.network.api.wishlist.WishListApi
import com.obvador.platform.component.product.detail.data.datasource.local.database.RecentlyViewedProductsDatabase
import dagger.Module
import dagger.Provides
import org.koin.core.context.KoinContextHandler
import retrofit2.Retrofit

/**
 * What Dagger takes from Koin (the one Retrofit, the APIs and shared UI pieces Koin defines), and the APIs only
 * Dagger users need.
 */
@Module
object NetworkModule {

    /**
     * Koin's Retrofit, so the APIs built below share its base URL, client and converters.
     */
    @Provides
    @JvmStatic
    fun retrofit(): Retrofit = KoinContextHandler.get().get()

    @Provides
    @JvmStatic
    fun settingsApi(): SettingsApi = KoinContextHandler.get().get()

    @Provides
    @JvmStatic
    fun productApi(): ProductApi = KoinContextHandler.get().get()

    @Provides
    @JvmStatic
    fun customSnackBar(): CustomSnackBar = KoinContextHandler.get().get()

    /**
     * Koin's single database, so Dagger and Koin users work on one database instance.
     */
    @Provides
    @JvmStatic
    fun recentlyViewedProducts(): RecentlyViewedProductsDatabase = KoinContextHandler.get().get()

    @Provides
    @JvmStatic
    fun plpApi(): PlpApi = KoinContextHandler.get().get()

    @Provides
    @JvmStatic
    fun wishListApi(): WishListApi = KoinContextHandler.get().get()

    @Provides
    @JvmStatic
    fun linksApi(retrofit: Retrofit): LinksApi = retrofit.create(LinksApi::class.java)

    @Provides
    @JvmStatic
    fun reviewsApi(retrofit: Retrofit): HnBReviewsApi = retrofit.create(HnBReviewsApi::class.java)

    @Provides
    @JvmStatic
    fun pageApi(retrofit: Retrofit): PageApi = retrofit.create(PageApi::class.java)

    @Provides
    @JvmStatic
    fun categoryApi(retrofit: Retrofit): CategoryApi = retrofit.create(CategoryApi::class.java)
}
