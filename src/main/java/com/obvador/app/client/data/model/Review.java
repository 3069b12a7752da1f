/*
 * Immutable holder for one product review: the constructor sets all five fields once and the
 * getters only return them.
 */
package com.obvador.app.client.data.model;

/**
 * This class represents a product review retrieved from the server.
 *
 */

public final class Review {

  private final String title;
  private final String reviewText;
  private final int rating;
  private final String username;
  private final boolean isRecommended;

  /**
   * Stores each argument as given; nothing is copied or checked, so null strings pass straight
   * through to the getters.
   */
  public Review(String title, String reviewText, int rating, String username, boolean isRecommended) {
    this.title = title;
    this.reviewText = reviewText;
    this.rating = rating;
    this.username = username;
    this.isRecommended = isRecommended;
  }

  public int getRating() {
    return rating;
  }

  public String getReviewText() {
    return reviewText;
  }

  public String getTitle() {
    return title;
  }

  public String getUsername() {
    return username;
  }

  public boolean isRecommended() {
    return isRecommended;
  }
}
