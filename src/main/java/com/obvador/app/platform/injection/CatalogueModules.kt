/*
 * Wires the catalogue, cart, checkout and product-detail screens into Koin. APIs and the database
 * are singletons built from the shared Retrofit or the application context. Screen view models go
 * through sharedViewModel. Adapters, layout managers and navigators are factories whose callers
 * must pass the listed parameters through parametersOf, in order. Several definitions share one
 * type and differ only by qualifier name, so a lookup without the right name gets the unnamed
 * definition or fails.
 */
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
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.obvador.app.platform.koin.MapperQualifiers
import com.obvador.app.platform.mapper.DeepLinkErrorStringMapper
import com.obvador.app.platform.mapper.Mapper
import com.obvador.app.platform.presentation.system.CustomSnackBar
import com.obvador.domain.error.DeepLinkError
import com.obvador.platform.view.htmlcontent.viewmodel.HTMLContentViewModel
import com.obvador.platform.view.product.description.viewmodel.DescriptionSectionViewModel
import com.obvador.platform.view.product.detail.navigator.AddToCartNavigator
import com.obvador.platform.view.product.detail.viewmodel.AddToCartCoordinatorViewModel
import com.obvador.platform.view.product.detail.viewmodel.ProductDetailCoordinatorViewModel
import com.obvador.platform.view.product.gallery.base.ui.GalleryPageAdapter
import com.obvador.platform.view.product.gallery.base.viewmodel.GalleryViewModel
import com.obvador.platform.view.product.gallery.fullscreengallery.viewmodel.FullScreenGalleryViewModel
import androidx.recyclerview.widget.GridLayoutManager
import com.app.platform.domain.product.form.model.entity.Form
import com.app.platform.view.product.di.FormPickerQualifiers
import com.app.platform.view.product.form.picker.adapter.FormAdapter
import com.app.platform.view.product.form.picker.adapter.TextFormAdapter
import com.app.platform.view.product.form.picker.viewmodel.FormPickerViewModel
import com.obvador.platform.component.checkout.data.datasource.network.api.CartApi
import app.base.checkout.presentation.cart.view.viewmodel.CartViewModel
import app.sdk.feature.presentation.checkout.webcheckout.viewmodel.WebCheckoutApi
import app.sdk.feature.presentation.checkout.webcheckout.viewmodel.WebCheckoutViewModel
import com.obvador.platform.view.product.di.FORM_PICKER_LIST_TEXT_ADAPTER_NAME
import com.obvador.platform.view.product.form.section.text.viewmodel.FormSectionTextViewModel
import com.obvador.platform.view.product.link.viewmodel.LinkSectionViewModel
import com.obvador.platform.view.product.share.viewmodel.ShareViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import shop.modules.core.common.ui.product.thumbnail.promotion.PromotionViewModel
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * A view model found under its class name: as the BaseViewModel an owner keeps, or built anew.
 */
inline fun <reified T : BaseViewModel> Module.sharedViewModel(noinline create: Scope.(DefinitionParameters) -> T) {
    // Registers the same builder twice under the class's name. The first is an owner-scoped view
    // model of type BaseViewModel, so an activity or fragment keeps one instance across lookups. A
    // view-model lookup must therefore ask for BaseViewModel with that name and cast, as the
    // quantity picker callback does.
    viewModel<BaseViewModel>(named(T::class.java.name), definition = create)
    // Every get of T by this name builds a new instance that no owner keeps.
    factory(named(T::class.java.name), definition = create)
}

/**
 * The catalogue's Koin definitions: search, product list, carousel, menu and the recently viewed products.
 */
val catalogueModule = module {
    // The API singletons all come from the one Retrofit defined in platformModules, so they share
    // its base URL and client.
    single { get<Retrofit>().create(SearchApi::class.java) }
    single { get<Retrofit>().create(PlpApi::class.java) }
    single { WishListStore() }
    single { get<Retrofit>().create(WishListApi::class.java) }
    single { WishListService(get()) }
    single { get<Retrofit>().create(ProductApi::class.java) }
    // Built once, on first request, for a database named recently_viewed_products.
    single {
        Room.databaseBuilder(androidContext(), RecentlyViewedProductsDatabase::class.java, "recently_viewed_products").build()
    }
    // A new menu view on each request, built for the activity passed as parameter.
    factory { (activity: Activity) -> MenuNavigationView(activity) }

    sharedViewModel { ProductListViewModel(get()) }
    // The listener comes through parametersOf and may be null; app_id is read from resources on
    // each build.
    sharedViewModel { (listener: ProductCarouselListener?) ->
        ProductCarouselCoordinatorViewModel(listener, get(), get(), androidContext().resources.getInteger(R.integer.app_id))
    }
    sharedViewModel { ProductDetailCoordinatorViewModel(get(), get(), androidContext().resources.getInteger(R.integer.app_id)) }
    single { get<Retrofit>().create(CartApi::class.java) }
    sharedViewModel { CartViewModel(get(), get()) }
    single { get<Retrofit>().create(WebCheckoutApi::class.java) }
    sharedViewModel { WebCheckoutViewModel(get()) }
    // Needs the FragmentActivity as its parameter; the quantity callback below passes it.
    sharedViewModel { (activity: FragmentActivity) -> AddToCartCoordinatorViewModel(activity, get()) }
    sharedViewModel { ShareViewModel() }
    factory { LinkSectionViewModel() }
    factory { PromotionViewModel() }
    factory { FormPickerViewModel() }
    factory { FormSectionTextViewModel() }
    // The unnamed layout manager is a four-column grid; the named ones below are horizontal or
    // vertical lists, and all take the Context as parameter.
    factory<RecyclerView.LayoutManager> { (context: Context) -> GridLayoutManager(context, 4) }
    factory<RecyclerView.LayoutManager>(named("FormPickerImage LayoutManager")) { (context: Context) ->
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }
    factory<RecyclerView.LayoutManager>(named("FormPickerListText LayoutManager")) { (context: Context) -> LinearLayoutManager(context) }
    // The form adapters take the select callback as parameter; the grid-text and image names both
    // build a TextFormAdapter on item_form_text, while the list-text name uses
    // item_form_list_text.
    factory<FormAdapter<*, *>>(named(FormPickerQualifiers.gridTextAdapterName())) { (select: (Form) -> Unit) ->
        TextFormAdapter(R.layout.item_form_text, select)
    }
    factory<FormAdapter<*, *>>(named(FormPickerQualifiers.imageAdapterName())) { (select: (Form) -> Unit) ->
        TextFormAdapter(R.layout.item_form_text, select)
    }
    factory<FormAdapter<*, *>>(named(FORM_PICKER_LIST_TEXT_ADAPTER_NAME)) { (select: (Form) -> Unit) ->
        TextFormAdapter(R.layout.item_form_list_text, select)
    }
    // Returns a callback, not a view model. Each call looks up AddToCartCoordinatorViewModel among
    // the activity's view models under its class name, builds it with the activity if absent, and
    // adds the given quantity to the cart. Because the lookup happens at call time, the callback
    // always reaches the instance the activity holds at that moment.
    factory<(Int) -> Unit>(named("quantityPickerCallbackName")) { (activity: FragmentActivity) ->
        { quantity: Int ->
            (activity.getViewModel(BaseViewModel::class, named(AddToCartCoordinatorViewModel::class.java.name)) {
                parametersOf(activity)
            } as AddToCartCoordinatorViewModel).addToCart(quantity)
        }
    }
    sharedViewModel { GalleryViewModel() }
    sharedViewModel { DescriptionSectionViewModel() }
    sharedViewModel { HTMLContentViewModel() }
    single { CustomSnackBar() }
    // Users find this mapper by the MapperQualifiers name; it reads its strings through the
    // application context.
    single<Mapper<String, DeepLinkError>>(named(MapperQualifiers.errorToErrorStringMapperName())) {
        DeepLinkErrorStringMapper(androidContext())
    }
    // Provides a layout resource id as an Int under this name.
    single(named("ProductDetailViewAliasName")) { R.layout.productDetailViewLayout }
    factory { (fragmentManager: FragmentManager) -> AddToCartNavigator(fragmentManager) }
    factory { (activity: FragmentActivity) -> FullScreenGalleryViewModel(activity) }
    // The in-screen gallery adapter takes a click callback; the full-screen one is built with
    // none.
    factory(named("GalleryPageAdapterName")) { (onClick: () -> Unit) -> GalleryPageAdapter(R.layout.item_gallery_page, onClick) }
    factory(named("GalleryPageAdapterFullScreenName")) { GalleryPageAdapter(R.layout.item_gallery_full_screen, null) }
    // The carousel adapter takes the product click callback; it and its horizontal layout manager
    // are found by name.
    factory<BaseProductCarouselAdapter<*, *>>(named(ProductCarouselQualifiers.adapterName())) { (onClick: (ProductDetail) -> Unit) ->
        ProductCarouselAdapter(onClick)
    }
    factory<RecyclerView.LayoutManager>(named("ProductCarousel LayoutManager")) { (context: Context) ->
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }
    // Opening a product from a carousel goes through ProductDetailNavigator for the given
    // activity.
    factory<ProductCarouselNavigator> { (activity: Activity) -> ProductDetailNavigator(activity) }
}
