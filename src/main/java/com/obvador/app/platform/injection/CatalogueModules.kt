package com.obvador.app.platform.injection

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import client.shop.sdk.main.data.repository.wishlist.WishListStore
import client.shop.sdk.main.data.service.WishListService
import com.obvador.app.platform.R
import com.obvador.app.platform.data.network.api.product.PlpApi
import com.obvador.app.platform.data.network.api.wishlist.WishListApi
import com.obvador.core.presentation.viewmodel.BaseViewModel
import com.obvador.navigation.menu.MenuNavigationView
import com.obvador.platform.component.catalogue.data.datasource.network.api.ProductApi
import com.obvador.platform.component.catalogue.data.datasource.network.api.SearchApi
import com.obvador.platform.component.product.detail.data.datasource.local.database.RecentlyViewedProductsDatabase
import com.obvador.platform.component.product.detail.domain.model.ProductDetail
import com.obvador.platform.view.product.list.viewmodel.ProductListViewModel
import com.obvador.platform.view.productcarousel.adapter.BaseProductCarouselAdapter
import com.obvador.platform.view.productcarousel.adapter.ProductCarouselAdapter
import com.obvador.platform.view.productcarousel.di.ProductCarouselQualifiers
import com.obvador.platform.view.productcarousel.navigator.ProductCarouselNavigator
import com.obvador.platform.view.productcarousel.navigator.ProductDetailNavigator
import com.obvador.platform.view.productcarousel.viewmodel.ProductCarouselCoordinatorViewModel
import com.obvador.platform.view.productcarousel.viewmodel.ProductCarouselListener
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The catalogue's Koin definitions: search, product list, carousel, menu and the recently viewed products.
 */
val catalogueModule = module {
    single { get<Retrofit>().create(SearchApi::class.java) }
    single { get<Retrofit>().create(PlpApi::class.java) }
    single { WishListStore() }
    single { WishListService(get<Retrofit>().create(WishListApi::class.java)) }
    single { get<Retrofit>().create(ProductApi::class.java) }
    single {
        Room.databaseBuilder(androidContext(), RecentlyViewedProductsDatabase::class.java, "recently_viewed_products").build()
    }
    factory { (activity: Activity) -> MenuNavigationView(activity) }

    val productList = named(ProductListViewModel::class.java.name)
    viewModel<BaseViewModel>(productList) { ProductListViewModel(get()) }
    factory(productList) { ProductListViewModel(get()) }

    val carousel = named(ProductCarouselCoordinatorViewModel::class.java.name)
    val carouselViewModel: org.koin.core.scope.Scope.(org.koin.core.parameter.DefinitionParameters) -> ProductCarouselCoordinatorViewModel =
        { (listener: ProductCarouselListener?) ->
            ProductCarouselCoordinatorViewModel(listener, get(), get(), androidContext().resources.getInteger(R.integer.app_id))
        }
    viewModel<BaseViewModel>(carousel) { carouselViewModel(it) }
    factory(carousel) { carouselViewModel(it) }
    factory<BaseProductCarouselAdapter<*, *>>(named(ProductCarouselQualifiers.adapterName())) { (onClick: (ProductDetail) -> Unit) ->
        ProductCarouselAdapter(onClick)
    }
    factory<RecyclerView.LayoutManager>(named("ProductCarousel LayoutManager")) { (context: Context) ->
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }
    factory<ProductCarouselNavigator> { (activity: Activity) -> ProductDetailNavigator(activity) }
}
