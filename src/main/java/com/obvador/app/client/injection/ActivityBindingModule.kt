package com.obvador.app.client.injection

import dagger.Module

/**
 * One injector per activity and fragment that has `@Inject` fields.
 */
@Module
abstract class ActivityBindingModule
