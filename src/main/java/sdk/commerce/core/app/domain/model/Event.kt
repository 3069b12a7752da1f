/*
 * Builds immutable analytics events. The builder requires the type; action, category and user are
 * optional and stay null unless set.
 */
package sdk.commerce.core.app.domain.model

/** The shopper of this session. */
class User(val id: String)

/**
 * Something the shopper did, for analytics.
 */
class Event private constructor(val type: Int, val action: String?, val category: String?, val user: User?) {

    class Builder(private val type: Int) {
        private var action: String? = null
        private var category: String? = null
        private var user: User? = null

        fun setAction(action: String) = apply { this.action = action }
        fun setCategory(category: String) = apply { this.category = category }
        fun setUser(user: User) = apply { this.user = user }
        /**
         * Each build makes a new Event from the builder's current values, so one builder can
         * produce several events.
         */
        fun build() = Event(type, action, category, user)
    }

    companion object {
        @JvmStatic
        fun builder(type: Int) = Builder(type)
    }
}
