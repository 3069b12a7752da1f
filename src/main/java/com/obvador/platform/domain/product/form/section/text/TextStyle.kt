/*
 * A closed set of text styles: normal or struck through.
 */
package com.obvador.platform.domain.product.form.section.text

sealed class TextStyle {
    object Normal : TextStyle()
    object Strikethrough : TextStyle()
}
