package com.obvador.app.client.injection

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The client's Koin definitions, loaded on top of the platform's.
 */
fun clientModules(): List<Module> = listOf(module { })
