/*
 * Bottom navigation bar whose five fixed menu items are filled from a factory and can show live
 * badge counts. When the factory returns null for an item, that menu entry is removed. Any other
 * item gets its title and icon, and its badge is bound on a later post. Posting means the badge
 * attaches to the item views that exist after all removals. Each badge follows its count
 * observable on the main thread, and every subscription is held until dispose clears them, which
 * the owning screen calls on destroy.
 */
package com.obvador.app.platform.presentation.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obvador.app.platform.R
import com.obvador.app.platform.presentation.main.factory.BottomNavigationItemFactory
import com.obvador.app.platform.presentation.main.model.BottomNavigationItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class PoqBottomNavigationView : BottomNavigationView {

  /**
   * Counts above this value are shown as a capped text rather than the number itself.
   */
  private val badgeMaxCount = resources.getInteger(R.integer.bottom_navigation_item_badge_max_count)
  /**
   * Holds the count subscriptions of every badge.
   */
  private val disposables = CompositeDisposable()

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  /**
   * Each factory item is paired with its fixed menu id from the companion.
   */
  fun setupNavigationViewItems(bottomNavigationItemFactory: BottomNavigationItemFactory) {
    setupNavigationItem(bottomNavigationItemFactory.createItemOne(), itemOneId)
    setupNavigationItem(bottomNavigationItemFactory.createItemTwo(), itemTwoId)
    setupNavigationItem(bottomNavigationItemFactory.createItemThree(), itemThreeId)
    setupNavigationItem(bottomNavigationItemFactory.createItemFour(), itemFourId)
    setupNavigationItem(bottomNavigationItemFactory.createItemFive(), itemFiveId)
  }

  private fun setupNavigationItem(navigationItem: BottomNavigationItem?,
                                  @IdRes itemId: Int) {
    if (navigationItem != null) {
      // Assumes the id is still in the menu, which holds because each id is set up only once.
      val menuItem = menu.findItem(itemId)
      with (navigationItem) {
        menuItem.title = context.getString(titleRes)
        menuItem.icon = context.getDrawable(iconRes)
        // Bound once every item is set up: removing a later null item rebuilds the item views.
        post { bindBadge(navigationItem, itemId) }
      }

    } else {
      menu.removeItem(itemId)
    }
  }

  private fun bindBadge(navigationItem: BottomNavigationItem, @IdRes itemId: Int) {
    // Items without a badgeCount get no badge view at all.
    navigationItem.badgeCount?.let {
      val bottomNavigationItemView = findViewById<BottomNavigationItemView>(itemId)
      // The item view is passed as parent only for layout params; the badge is attached by the
      // addView call below.
      val badge = LayoutInflater.from(context).inflate(R.layout.bottom_navigation_item_badge, bottomNavigationItemView, false)
      bottomNavigationItemView.addView(badge)
      val countTextView = badge.findViewById<TextView>(R.id.bottom_navigation_item_badge_count_text_view)

      observeBadgeCount(it, countTextView)
    }
  }

  private fun observeBadgeCount(countObservable: Observable<Int>, textView: TextView) {
    countObservable
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { count -> setBadgeText(textView, count) }
        .addTo(disposables)
  }

  private fun setBadgeText(textView: TextView, count: Int) {
    textView.text = formatBadgeText(count)
    // A count of zero or less hides the badge. For example, 0 sets the text "0" but the badge is
    // GONE.
    textView.visibility = if (count > 0) View.VISIBLE else View.GONE
  }

  private fun formatBadgeText(count: Int): String {
    // Example: with a maximum of 99, a count of 150 formats the string resource with 99, while a
    // count of 99 shows "99".
    return if (count > badgeMaxCount) context.getString(R.string.bottom_navigation_item_badge_text, badgeMaxCount) else count.toString()
  }

  fun dispose() {
    // clear disposes the subscriptions but keeps the container usable, so later badge
    // subscriptions can still be added.
    disposables.clear()
  }

  companion object {

    /**
     * These are the menu item ids in the inflated menu; the activity also uses the first one as
     * its default tab.
     */
    @JvmField
    val itemOneId = R.id.navigation_item_one
    @JvmField
    val itemTwoId = R.id.navigation_item_two
    @JvmField
    val itemThreeId = R.id.navigation_item_three
    @JvmField
    val itemFourId = R.id.navigation_item_four
    @JvmField
    val itemFiveId = R.id.navigation_item_five
  }
}
