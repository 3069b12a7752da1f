/*
 * A serializable catalogue category; create takes the title before the id, the reverse of the
 * constructor.
 */
package platform.core.shared.app.data.category.model

import java.io.Serializable

/**
 * A catalogue category.
 */
class Category(val id: Int = 0, val title: String = "") : Serializable {

    companion object {
        fun create(title: String, id: Int) = Category(id, title)
    }
}
