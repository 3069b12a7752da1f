/*
 * Reads a review once into the fields a list row binds to, with the rating drawn as five stars.
 */
package shop.mobile.app.platform.domain.reviews.models

import com.obvador.app.client.data.model.Review

/**
 * A review as the list shows it.
 */
class ReviewItem(review: Review) {
    val title: String? = review.title
    val text: String? = review.reviewText
    val user: String? = review.username
    val recommended = review.isRecommended
    /**
     * The rating is clamped to 0..5: 3 gives ★★★☆☆, 7 gives five filled stars, -1 five empty ones.
     */
    val stars: String = "★".repeat(review.rating.coerceIn(0, 5)) + "☆".repeat(5 - review.rating.coerceIn(0, 5))
}
