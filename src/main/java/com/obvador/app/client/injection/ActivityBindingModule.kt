/*
 * Wires dagger-android: each abstract method makes Dagger generate a subcomponent that injects the
 * returned activity or fragment, and the modules listed with it add bindings only inside that
 * subcomponent. The small modules below mostly build objects from the activity instance the
 * subcomponent is created with, reading layouts, ids and the app id from resources. Bindings
 * marked ActivityScope are created once per injected activity and shared by everything that
 * injector builds; unmarked ones are built anew for every request.
 */
package com.obvador.app.client.injection

import com.obvador.app.client.view.product.plp.HnBProductListActivity
import com.obvador.app.client.view.product.pdp.HnbPdpActivity
import com.obvador.app.client.data.HnBReviewsApi
import com.obvador.app.platform.BR
import com.obvador.app.platform.presentation.reviews.view.ReviewsActivity
import shop.mobile.app.platform.domain.reviews.models.ReviewItem
import shop.mobile.app.platform.presentation.common.adapters.ItemAdapter
import shop.mobile.app.platform.presentation.reviews.viewmodel.ReviewsViewModel
import com.obvador.app.platform.view.product.size.ProductSizeDialog
import com.obvador.navigation.menu.MenuNavigationView
import com.obvador.platform.view.catalogue.pdp.navigation.PdpShareChooserNavigator
import org.koin.core.context.KoinContextHandler
import org.koin.core.parameter.parametersOf
import androidx.recyclerview.widget.RecyclerView
import com.obvador.app.platform.R
import com.obvador.app.platform.presentation.splash.view.SplashActivity
import com.obvador.app.platform.presentation.main.factory.BottomNavigationItemFactory
import com.obvador.app.platform.presentation.main.view.BottomNavigationActivity
import com.obvador.app.platform.presentation.main.view.BottomNavigationFragmentManager
import com.obvador.app.platform.presentation.main.view.HomeFragment
import com.obvador.app.platform.view.category.CategoriesFragment
import com.obvador.app.platform.view.main.MainActivity
import com.obvador.app.platform.view.product.filtersStatic.StaticFilterActivity
import com.obvador.platform.view.product.detail.ui.ProductDetailActivity
import com.obvador.platform.view.product.list.ui.ProductListActivity
import app.core.feature.di.checkout.cart.provider.CartActivityDependencyProvider
import com.obvador.platform.view.checkout.cart.ui.CartActivity
import app.sdk.feature.presentation.checkout.webcheckout.di.WebCheckoutActivityDependencyProvider
import com.obvador.platform.view.checkout.webcheckout.ui.WebCheckoutActivity
import com.obvador.app.client.view.checkout.CheckoutPresenter
import com.obvador.app.client.view.checkout.HnBCheckoutActivity
import sdk.commerce.core.app.data.remote.config.Settings
import com.obvador.app.platform.domain.order.models.OrderItem
import com.obvador.app.platform.presentation.order.detail.view.OrderDetailsActivity
import com.obvador.app.platform.presentation.order.detail.viewmodel.OrderDetailsViewModel
import com.obvador.app.platform.presentation.search.visualSearch.VisualSearchMultiCategoriesResultsActivity
import com.obvador.app.platform.presentation.search.visualSearch.adapter.ResultsAdapter
import com.obvador.app.platform.presentation.search.visualSearch.viewmodel.VisualSearchViewModel
import com.obvador.platform.view.productcarousel.navigator.ProductDetailNavigator
import platform.core.shared.app.data.product.model.Product
import retrofit2.Retrofit
import sdk.commerce.core.app.domain.service.OrderApi
import client.shop.sdk.main.data.repository.products.RecentProductsRepository
import client.shop.sdk.main.data.repository.products.RecentlyViewedProductsRepository
import client.shop.sdk.main.data.repository.products.RemoteWishListRepository
import client.shop.sdk.main.data.repository.products.WishListRepository
import client.shop.sdk.main.data.service.RecentHistoryRepository
import client.shop.sdk.main.ui.list.adapter.ProductListAdapter
import com.obvador.app.platform.data.network.api.product.PlpApi
import com.obvador.app.platform.data.network.api.wishlist.WishListApi
import com.obvador.app.platform.presentation.wishlist.view.WishListActivity
import com.obvador.app.platform.view.product.recent.RecentProductsActivity
import com.obvador.platform.component.product.detail.data.datasource.local.database.RecentlyViewedProductsDatabase
import com.obvador.app.client.view.page.HnBWebViewActivity
import com.obvador.app.platform.view.main.forceupdate.ForceUpdateActivity
import com.obvador.app.platform.view.page.ModularPageListActivity
import com.obvador.app.platform.view.page.PoqWebViewActivity
import com.obvador.app.platform.view.page.list.PageListFragment
import com.obvador.app.platform.view.account.MyAccountActivity
import com.obvador.app.platform.view.login.LoginGateActivity
import shop.platform.client.app.presentation.login.viewmodel.LoginGateViewModel
import com.obvador.app.platform.mapper.Mapper
import com.obvador.app.platform.view.main.onboarding.OnboardingActivity
import com.obvador.app.platform.view.main.onboarding.model.OnboardingPage
import com.obvador.app.platform.view.main.onboarding.model.OnboardingPageMapper
import sdk.retail.client.core.domain.common.OnboardingPageData
import com.obvador.app.platform.view.lookbook.LookbookActivity
import com.obvador.app.platform.view.stories.StoriesActivity
import com.obvador.platform.component.catalogue.data.datasource.network.api.ProductApi
import com.shop.platform.core.data.category.repository.CardRepository
import com.shop.platform.core.data.repository.StoryRepository
import client.shop.sdk.main.ui.permission.PermissionDialogHelper
import com.obvador.app.platform.view.store.StoreDetailsActivity
import com.obvador.app.platform.view.scan.ScanActivity
import com.obvador.app.platform.view.scan.ScanPresenter
import com.tbruyelle.rxpermissions2.RxPermissions
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import shop.mobile.app.platform.binding.ViewBinder
import shop.mobile.app.platform.navigation.LinkNavigator
import shop.mobile.app.platform.presentation.splash.viewmodel.SplashView

/**
 * One injector per activity and fragment that has `@Inject` fields.
 */
@Module
abstract class ActivityBindingModule {

    /**
     * No extra module, so this injector sees only the app-wide bindings.
     */
    @ContributesAndroidInjector
    abstract fun mainActivity(): MainActivity

    /**
     * BottomNavigationModule needs the activity being injected, which exists only inside this
     * subcomponent.
     */
    @ContributesAndroidInjector(modules = [BottomNavigationModule::class])
    abstract fun bottomNavigationActivity(): BottomNavigationActivity

    /**
     * The scope lets SplashModule's scoped navigator be cached; a scoped binding inside an
     * unscoped subcomponent would not compile.
     */
    @ActivityScope
    @ContributesAndroidInjector(modules = [SplashModule::class])
    abstract fun splashActivity(): SplashActivity

    @ContributesAndroidInjector
    abstract fun productListActivity(): ProductListActivity

    /**
     * It shares its simple name with the ProductListActivity above, so it is written fully
     * qualified, and each gets its own injector.
     */
    @ContributesAndroidInjector
    abstract fun plpActivity(): com.obvador.app.platform.view.product.plp.ProductListActivity

    @ContributesAndroidInjector
    abstract fun hnbProductListActivity(): HnBProductListActivity

    @ContributesAndroidInjector
    abstract fun staticFilterActivity(): StaticFilterActivity

    @ContributesAndroidInjector
    abstract fun productDetailActivity(): ProductDetailActivity

    /**
     * Scoped so that HnbPdpModule's navigator is one instance per activity.
     */
    @ActivityScope
    @ContributesAndroidInjector(modules = [HnbPdpModule::class])
    abstract fun hnbPdpActivity(): HnbPdpActivity

    /**
     * ReviewsModule's adapter and view model exist only inside this injector.
     */
    @ContributesAndroidInjector(modules = [ReviewsModule::class])
    abstract fun reviewsActivity(): ReviewsActivity

    @ContributesAndroidInjector(modules = [CartModule::class])
    abstract fun cartActivity(): CartActivity

    @ContributesAndroidInjector(modules = [WebCheckoutModule::class])
    internal abstract fun webCheckoutActivity(): WebCheckoutActivity

    /**
     * The checkout injector adds the presenter and a Settings built from resources.
     */
    @ContributesAndroidInjector(modules = [CheckoutModule::class])
    abstract fun checkoutActivity(): HnBCheckoutActivity

    /**
     * Scoped because OrderDetailsModule caches its adapter per activity.
     */
    @ActivityScope
    @ContributesAndroidInjector(modules = [OrderDetailsModule::class])
    abstract fun orderDetailsActivity(): OrderDetailsActivity

    /**
     * Scoped because VisualSearchModule caches its adapter per activity.
     */
    @ActivityScope
    @ContributesAndroidInjector(modules = [VisualSearchModule::class])
    abstract fun visualSearchActivity(): VisualSearchMultiCategoriesResultsActivity

    @ContributesAndroidInjector
    abstract fun wishListActivity(): WishListActivity

    @ContributesAndroidInjector(modules = [RecentProductsModule::class])
    abstract fun recentProductsActivity(): RecentProductsActivity

    @ContributesAndroidInjector
    abstract fun forceUpdateActivity(): ForceUpdateActivity

    @ContributesAndroidInjector
    abstract fun modularPageListActivity(): ModularPageListActivity

    @ContributesAndroidInjector
    abstract fun pageListFragment(): PageListFragment

    @ContributesAndroidInjector
    abstract fun webViewActivity(): PoqWebViewActivity

    @ContributesAndroidInjector
    abstract fun clientWebViewActivity(): HnBWebViewActivity

    @ContributesAndroidInjector
    abstract fun myAccountActivity(): MyAccountActivity

    @ContributesAndroidInjector(modules = [LoginGateModule::class])
    abstract fun loginGateActivity(): LoginGateActivity

    /**
     * Scoped because OnboardingModule caches its navigator per activity.
     */
    @ActivityScope
    @ContributesAndroidInjector(modules = [OnboardingModule::class])
    abstract fun onboardingActivity(): OnboardingActivity

    /**
     * Fully qualified, since it is a different OnboardingActivity from the one above.
     */
    @ContributesAndroidInjector
    abstract fun navigationOnboardingActivity(): com.obvador.platform.view.content.onboarding.view.OnboardingActivity

    @ContributesAndroidInjector
    abstract fun lookbookActivity(): LookbookActivity

    /**
     * StoriesModule binds a navigator and two repositories only for this activity.
     */
    @ContributesAndroidInjector(modules = [StoriesModule::class])
    abstract fun storiesActivity(): StoriesActivity

    @ContributesAndroidInjector(modules = [StoreDetailsModule::class])
    abstract fun storeDetailsActivity(): StoreDetailsActivity

    /**
     * ScanModule adds the presenter, the permission helper and RxPermissions for this activity.
     */
    @ContributesAndroidInjector(modules = [ScanModule::class])
    abstract fun scanActivity(): ScanActivity

    @ContributesAndroidInjector
    abstract fun homeFragment(): HomeFragment

    @ContributesAndroidInjector
    abstract fun categoriesFragment(): CategoriesFragment
}

/**
 * JvmStatic on each provider lets Dagger call it statically rather than through the object
 * instance.
 */
@Module
object BottomNavigationModule {

    /**
     * Builds a BottomNavigationFragmentManager over the activity's support fragment manager and
     * its fragment container; unscoped, so each injected field gets its own.
     */
    @Provides
    @JvmStatic
    fun fragmentManager(activity: BottomNavigationActivity, itemFactory: BottomNavigationItemFactory) =
        BottomNavigationFragmentManager(activity.supportFragmentManager, R.id.bottom_navigation_fragment_container, itemFactory)
}

@Module
object CartModule {

    /**
     * The activity comes from the CartActivity subcomponent, so this binding is usable only there.
     */
    @Provides
    @JvmStatic
    fun dependencyProvider(activity: CartActivity) = CartActivityDependencyProvider(activity)
}

@Module
internal object WebCheckoutModule {

    @Provides
    @JvmStatic
    fun dependencyProvider(activity: WebCheckoutActivity) = WebCheckoutActivityDependencyProvider(activity)
}

@Module
object CheckoutModule {

    /**
     * The presenter takes the activity as its View, so HnBCheckoutActivity has to implement
     * CheckoutPresenter.View.
     */
    @Provides
    @JvmStatic
    fun presenter(activity: HnBCheckoutActivity) = CheckoutPresenter(activity)

    /**
     * Settings are made from the app_id integer resource of this activity, anew for each request.
     */
    @Provides
    @JvmStatic
    fun settings(activity: HnBCheckoutActivity) = Settings(activity.resources.getInteger(R.integer.app_id))
}

@Module
object OrderDetailsModule {

    /**
     * Cached per activity, so the view model and any field asking for the adapter get the same
     * instance.
     */
    @Provides
    @JvmStatic
    @ActivityScope
    fun adapter() = ItemAdapter<OrderItem>(R.layout.item_order, BR.viewModel)

    /**
     * The order is read from the activity when injection runs, so getOrder must already answer
     * then; OrderApi is created from the shared Retrofit.
     */
    @Provides
    @JvmStatic
    fun viewModel(activity: OrderDetailsActivity, retrofit: Retrofit, adapter: ItemAdapter<OrderItem>) =
        OrderDetailsViewModel(activity.getOrder(), retrofit.create(OrderApi::class.java), adapter)

    /**
     * The view model reaches the layout through the generated BR.viewModel variable id.
     */
    @Provides
    @JvmStatic
    fun viewBinder(activity: OrderDetailsActivity) = ViewBinder<OrderDetailsViewModel>(activity, R.layout.activity_order_details, BR.viewModel)
}

@Module
object VisualSearchModule {

    /**
     * A tapped result opens its detail by numeric id and external id, a null external id becoming
     * empty; it is bound as ResultsAdapter<*> because that is the exact type viewModel asks for.
     */
    @Provides
    @JvmStatic
    @ActivityScope
    fun adapter(activity: VisualSearchMultiCategoriesResultsActivity): ResultsAdapter<*> =
        ResultsAdapter<Product> { ProductDetailNavigator(activity).openProductDetail(it.id.toString(), it.externalId.orEmpty()) }

    @Provides
    @JvmStatic
    fun viewModel(activity: VisualSearchMultiCategoriesResultsActivity, adapter: ResultsAdapter<*>) =
        VisualSearchViewModel(activity.visualSearchResponse, adapter)

    @Provides
    @JvmStatic
    fun viewBinder(activity: VisualSearchMultiCategoriesResultsActivity) =
        ViewBinder<VisualSearchViewModel>(activity, R.layout.activity_visual_search, BR.viewModel)
}

@Module
object RecentProductsModule {

    @Provides
    @JvmStatic
    fun recentlyViewed(database: RecentlyViewedProductsDatabase, api: PlpApi) = RecentlyViewedProductsRepository(database, api)

    /**
     * One RecentlyViewedProductsRepository, built from the database and the PLP API, is also bound
     * under both interfaces it implements; being unscoped, each request builds a new one.
     */
    @Provides
    @JvmStatic
    fun recentProducts(repository: RecentlyViewedProductsRepository): RecentProductsRepository = repository

    @Provides
    @JvmStatic
    fun history(repository: RecentlyViewedProductsRepository): RecentHistoryRepository = repository

    @Provides
    @JvmStatic
    fun wishList(api: WishListApi, activity: RecentProductsActivity): WishListRepository = RemoteWishListRepository(api) {
        // The view is looked up when the repository invokes this lambda, and the ?. chain turns a
        // missing view or adapter into no redraw.
        activity.findViewById<RecyclerView>(R.id.activity_recent_products_recycler_view)?.adapter?.notifyDataSetChanged()
    }

    @Provides
    @JvmStatic
    fun adapter(activity: RecentProductsActivity) =
        ProductListAdapter<Product> { ProductDetailNavigator(activity).openProductDetail(it.id.toString(), it.externalId.orEmpty()) }
}

@Module
object LoginGateModule {

    @Provides
    @JvmStatic
    fun viewModel(activity: LoginGateActivity) = LoginGateViewModel(activity)
}

@Module
object OnboardingModule {

    /**
     * Cached so every consumer in the onboarding injector navigates through one LinkNavigator.
     */
    @Provides
    @JvmStatic
    @ActivityScope
    fun navigator(activity: OnboardingActivity) = LinkNavigator(activity)

    /**
     * JvmSuppressWildcards keeps Kotlin from adding Java wildcards to the List type arguments, so
     * Dagger sees the plain generic type as the key.
     */
    @Provides
    @JvmStatic
    fun pageMapper(): @JvmSuppressWildcards Mapper<List<OnboardingPage>, List<OnboardingPageData>> = OnboardingPageMapper()
}

@Module
object StoriesModule {

    /**
     * Unscoped, unlike the onboarding and splash navigators, so each request gets its own.
     */
    @Provides
    @JvmStatic
    fun navigator(activity: StoriesActivity) = LinkNavigator(activity)

    /**
     * The story repository takes the app id from this activity's resources along with both APIs.
     */
    @Provides
    @JvmStatic
    fun storyRepository(activity: StoriesActivity, productApi: ProductApi, plpApi: PlpApi) =
        StoryRepository(productApi, plpApi, activity.resources.getInteger(R.integer.app_id))

    @Provides
    @JvmStatic
    fun cardRepository(plpApi: PlpApi) = CardRepository(plpApi)
}

@Module
object StoreDetailsModule {

    /**
     * The helper shows its alerts on the store details activity.
     */
    @Provides
    @JvmStatic
    fun permissionDialog(activity: StoreDetailsActivity) = PermissionDialogHelper(activity)
}

@Module
object ScanModule {

    @Provides
    @JvmStatic
    fun presenter(activity: ScanActivity, retrofit: Retrofit) = ScanPresenter(activity, retrofit)

    /**
     * A new RxPermissions wrapping this activity for each request.
     */
    @Provides
    @JvmStatic
    fun permissions(activity: ScanActivity) = RxPermissions(activity)

    /**
     * Scan and store details each get their own PermissionDialogHelper bound to their activity.
     */
    @Provides
    @JvmStatic
    fun permissionDialog(activity: ScanActivity) = PermissionDialogHelper(activity)
}

@Module
object SplashModule {

    @Provides
    @JvmStatic
    @ActivityScope
    fun navigator(activity: SplashActivity) = LinkNavigator(activity)

    @Provides
    @JvmStatic
    fun viewBinder(activity: SplashActivity) = ViewBinder<SplashView>(activity, R.layout.activity_splash, BR.viewModel)
}

@Module
object HnbPdpModule {

    @Provides
    @JvmStatic
    @ActivityScope
    fun navigator(activity: HnbPdpActivity) = LinkNavigator(activity)

    /**
     * Reads the activity's own productSizeDialog at injection time, so it has to exist before the
     * activity is injected.
     */
    @Provides
    @JvmStatic
    fun sizeSelector(activity: HnbPdpActivity): ProductSizeDialog = activity.productSizeDialog

    /**
     * Needs no activity; a new navigator is made for each request.
     */
    @Provides
    @JvmStatic
    fun shareChooserNavigator() = PdpShareChooserNavigator()

    /**
     * Resolved from the global Koin context with the activity as its parameter, so Koin must
     * already be started, which PoqApplication does in onCreate before any activity exists.
     */
    @Provides
    @JvmStatic
    fun menuNavigationView(activity: HnbPdpActivity): MenuNavigationView =
        KoinContextHandler.get().get { parametersOf(activity) }
}

@Module
object ReviewsModule {

    @Provides
    @JvmStatic
    fun adapter() = ItemAdapter<ReviewItem>(R.layout.item_review, BR.viewModel)

    @Provides
    @JvmStatic
    fun viewModel(activity: ReviewsActivity, api: HnBReviewsApi, adapter: ItemAdapter<ReviewItem>) =
        ReviewsViewModel(api, activity.resources.getInteger(R.integer.app_id), adapter, activity.product)

    @Provides
    @JvmStatic
    fun viewBinder(activity: ReviewsActivity) = ViewBinder<ReviewsViewModel>(activity, R.layout.activity_reviews, BR.viewModel)
}
