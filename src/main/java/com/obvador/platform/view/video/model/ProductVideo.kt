/*
 * Wraps a video url; toString returns the bare url, which ProductVideoNavigator parses into the
 * destination's data.
 */
package com.obvador.platform.view.video.model

import java.io.Serializable

/**
 * A product's video; as a navigation argument it stands for its address.
 */
data class ProductVideo(val url: String) : Serializable {
    override fun toString() = url
}
