/*
 * onCreate sets things up in a fixed order. Koin starts first, so later lookups such as the
 * SettingsApi resolve. Next comes the subclass's Dagger component, stored in the companion and
 * used to fill activityInjector, which activityInjector() hands to dagger-android. Last come the
 * cloud settings, fetched once in the background.
 */
package com.obvador.app.platform

import android.app.Activity
import android.app.Application
import android.util.Log
import com.obvador.app.platform.data.network.api.settings.SettingsApi
import com.obvador.app.platform.injection.platformModules
import com.obvador.app.platform.model.PoqAppCloudSettings
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.android.get
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import javax.inject.Inject

/**
 * Base application: starts Koin with the platform modules, builds the Dagger graph the app gives, injects the
 * activities, and loads the cloud settings.
 */
abstract class PoqApplication : Application(), HasActivityInjector {

    @Inject
    lateinit var activityInjector: DispatchingAndroidInjector<Activity>

    override fun onCreate() {
        super.onCreate()
        // One graph per process: drop the one an earlier application instance of this process started.
        stopKoin()
        startKoin {
            androidContext(this@PoqApplication)
            modules(platformModules())
        }
        baseComponent = createBaseComponent()
        baseComponent.inject(this)
        PoqAppCloudSettings.getInstance().init(this)
        // A failure is logged and turned into completion, and cache shares that single outcome, so
        // later subscribers to settingsLoading get completion without a second request.
        settingsLoading = get<SettingsApi>().getSettings()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { PoqAppCloudSettings.getInstance().update(it) }
            .doOnError { Log.e("PoqApplication", "Cloud settings not loaded", it) }
            .ignoreElement()
            .onErrorComplete()
            .cache()
        // Subscribing here starts the request at launch instead of waiting for the first caller.
        settingsLoading.subscribe()
    }

    protected abstract fun createBaseComponent(): BaseComponent

    override fun activityInjector(): AndroidInjector<Activity> = activityInjector

    companion object {
        /**
         * Set in every onCreate; reading it before then throws, since it is lateinit.
         */
        @JvmStatic
        lateinit var baseComponent: BaseComponent

        /**
         * Completes once the cloud settings arrived (or failed to).
         */
        @JvmStatic
        lateinit var settingsLoading: Completable
    }
}
