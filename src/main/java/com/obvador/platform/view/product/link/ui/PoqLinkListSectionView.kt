/*
 * Builds a vertical list of link sections from a list of Link values. It inflates one section
 * layout per link and places a horizontal divider between consecutive sections. Only the first
 * setUp call fills the list; later calls are ignored, so the sections are never added twice.
 */
package com.obvador.platform.view.product.link.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.obvador.platform.core.ui.ContextHelper
import com.obvador.platform.domain.product.detail.link.model.Link
import com.obvador.platform.view.product.detail.R

/**
 * View displaying [LinkListContainer].
 *
 */
open class PoqLinkListSectionView : LinkListContainer {
  /**
   * Set at the end of the first setUp call and never cleared afterwards.
   */
  private var linksLoaded = false

  constructor(context: Context) : super(context) {
    this.orientation = LinearLayout.VERTICAL
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    this.orientation = LinearLayout.VERTICAL
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    this.orientation = LinearLayout.VERTICAL
  }

  /**
   * Add links that will display
   *
   * @param links the links
   */
  override fun setUp(links: List<Link>) {
    // Any call after the first returns without touching the children, even when the first call
    // passed an empty list and added nothing.
    if (linksLoaded) {
      return
    }
    addLinkSections(links)
    linksLoaded = true
  }

  private fun addLinkSections(links: List<Link>) {

    for ((index, link) in links.withIndex()) {
      addLinkSection(link)
      // Dividers go only between sections. For three links, dividers follow indices 0 and 1 but
      // not 2, which gives five children in all.
      if (isNotLastLink(index, links)) {
        addDivider()
      }
    }
  }

  private fun addLinkSection(link: Link) {
    // Inflated without a parent and then added explicitly. The cast below requires the layout's
    // root to be a LinkSectionView.
    val linkContainer: View =
      ContextHelper.getActivity(context).layoutInflater
        .inflate(R.layout.link_list_container, null)
    this.addView(linkContainer)
    (linkContainer as LinkSectionView).setUp(link)
  }

  private fun isNotLastLink(index: Int, links: List<Link>): Boolean {
    return index != links.size - 1
  }

  private fun addDivider() {
    // Passing this as the root attaches the divider directly to this container.
    ContextHelper.getActivity(context).layoutInflater
      .inflate(
        R.layout.divider_horizontal_line,
        this
      )
  }
}
