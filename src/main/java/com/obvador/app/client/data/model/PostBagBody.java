package com.obvador.app.client.data.model;

import com.obvador.app.client.domain.model.HtmlBagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body holding the bag items to post.
 *
 */

public final class PostBagBody {

  private final List<HtmlBagItem> bagItems;

  /**
   * Copies the list so later changes to the caller's list do not reach the body; a null list
   * throws.
   */
  public PostBagBody(List<HtmlBagItem> bagItems) {
    this.bagItems = new ArrayList<>(bagItems);
  }

  /**
   * This method returns the items in the bag.
   *
   * @return a copy of the list of bag items.
   */
  public List<HtmlBagItem> getBagItems() {
    return new ArrayList<>(bagItems);
  }
}
