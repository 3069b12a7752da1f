/*
 * Declares the app's singleton Dagger component, joining Android injection support, networking and
 * the per-activity injectors. Its builder binds the Application as an instance, so application has
 * to be called before build.
 */
package com.obvador.app.client

import android.app.Application
import com.obvador.app.client.di.component.ClientComponent
import com.obvador.app.client.injection.ActivityBindingModule
import com.obvador.app.platform.BaseComponent
import com.obvador.app.platform.injection.NetworkModule
import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, NetworkModule::class, ActivityBindingModule::class])
interface HnBApplicationComponent : BaseComponent, ClientComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): HnBApplicationComponent
    }
}
