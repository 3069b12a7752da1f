package com.obvador.platform.view.product.list.ui

import androidx.fragment.app.Fragment

/**
 * Base of the product list's fragments.
 */
open class BaseProductListFragment : Fragment()
