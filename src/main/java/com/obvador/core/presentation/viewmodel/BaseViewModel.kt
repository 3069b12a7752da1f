package com.obvador.core.presentation.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The type every view model is declared under in Koin, each under its own class name as qualifier.
 */
abstract class BaseViewModel : ViewModel()
