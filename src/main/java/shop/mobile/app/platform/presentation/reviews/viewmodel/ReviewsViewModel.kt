/*
 * Loads a product's reviews and publishes a rating summary plus empty and error flags as
 * observable fields for data binding; when an adapter is given, it also receives the reviews as
 * rows. Only one request runs at a time, since every load first cancels the previous one. destroy
 * must be called when the screen goes so a pending request stops.
 */
package shop.mobile.app.platform.presentation.reviews.viewmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.obvador.app.client.data.HnBReviewsApi
import com.obvador.app.platform.presentation.reviews.view.ReviewsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import platform.core.shared.app.data.product.model.Product
import shop.mobile.app.platform.domain.reviews.models.ReviewItem
import shop.mobile.app.platform.presentation.common.adapters.ItemAdapter
import java.util.Locale

/**
 * A product's reviews and their rating summary; with an adapter, the reviews themselves too.
 */
class ReviewsViewModel(
    private val reviewsApi: HnBReviewsApi,
    private val appId: Int,
    val adapter: ItemAdapter<ReviewItem>?,
    private var product: Product?
) {

    private val disposables = CompositeDisposable()
    val summary = ObservableField<String>()
    val empty = ObservableBoolean(false)
    val error = ObservableBoolean(false)

    fun updateProduct(product: Product) {
        // Reloads for a new product id, or for the same one while no summary has been set, e.g.
        // after a failed first load, passing the product again retries.
        if (this.product?.id != product.id || summary.get() == null) {
            this.product = product
            loadReviews()
        }
    }

    fun loadReviews() {
        val product = product ?: return
        // Cancels any earlier request so a late answer for an older product cannot overwrite this
        // one.
        disposables.clear()
        // On failure only error is set; the earlier summary and rows stay as they were.
        reviewsApi.getReviews(appId, product.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ reviews ->
                error.set(false)
                empty.set(reviews.isEmpty())
                // Locale.UK fixes the decimal point: ratings 4, 5 and 3 average 4.0 and give "4.0
                // out of 5 (3 reviews)", a single 5 gives "5.0 out of 5 (1 review)".
                summary.set(if (reviews.isEmpty()) "No reviews yet" else String.format(Locale.UK, "%.1f out of 5 (%d %s)",
                    reviews.map { it.rating }.average(), reviews.size, if (reviews.size == 1) "review" else "reviews"))
                adapter?.setItems(reviews.map { ReviewItem(it) })
            }, { error.set(true) })
            .addTo(disposables)
    }

    /**
     * Opens the product's reviews screen.
     */
    fun openReviews(view: View) {
        // Does nothing until a product is set; the View parameter suits a data-binding click
        // handler.
        product?.let { view.context.startActivity(ReviewsActivity.createIntent(view.context, it)) }
    }

    fun destroy() {
        disposables.clear()
    }
}
