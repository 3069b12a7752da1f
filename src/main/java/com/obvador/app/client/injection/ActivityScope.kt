package com.obvador.app.client.injection

import javax.inject.Scope

/**
 * One instance for the life of an activity's injector.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
