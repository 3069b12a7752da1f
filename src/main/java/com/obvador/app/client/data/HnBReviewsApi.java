/*
 * Declares a Retrofit endpoint that GETs the review list for one product, with both ids filled
 * into the URL path.
 */
package com.obvador.app.client.data;

import com.obvador.app.client.data.model.Review;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface HnBReviewsApi {

  @GET("/productreviews/{appId}/{productId}")
  Observable<List<Review>> getReviews(
      @Path("appId") int appId,
      @Path("productId") int productId);

}
