package com.obvador.platform.view.product.gallery.fullscreengallery.ui

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.DefaultLifecycleObserver
import com.obvador.core.ui.view.BaseView

/**
 * abstract [FullScreenGalleryView].
 */
abstract class FullScreenGalleryView : BaseView, DefaultLifecycleObserver {

    /**
     * Constructor with a context.
     *
     * @param context context of the actual view.
     */
    constructor(context: Context) : super(context)

    /**
     * Constructor with a context and attributes.
     *
     * @param context context of the actual view.
     * @param attrs attribute set.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Constructor with a context, attributes and a default style.
     *
     * @param context context of the actual view.
     * @param attrs attribute set.
     * @param defStyle style int.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * should be called to setup the view.
     */
    abstract fun setupView()
}
