/*
 * Checkout line item holding price and quantity as text, converted to numbers on each read, with 0
 * for null or unparsable text.
 */
package com.obvador.app.client.domain.model;

public class CheckoutOrderItem {

  private String productTitle;
  private String quantity;
  private String price;
  private String sku;

  public float getPrice() {
    try {
      // Strips everything but digits and dots, so "£12.99" gives 12.99f.
      return Float.parseFloat(price.replaceAll("[^\\d.]", ""));
    } catch (NumberFormatException | NullPointerException e) {
      return 0;
    }
  }

  public String getProductTitle() {
    return productTitle;
  }

  public int getQuantity() {
    try {
      // Dots are kept here too, so "2.0" fails integer parsing and gives 0.
      return Integer.parseInt(quantity.replaceAll("[^\\d.]", ""));
    } catch (NumberFormatException | NullPointerException e) {
      return 0;
    }
  }

  public String getSku() {
    return sku;
  }

  @Override
  public String toString() {
    return productTitle + "(" + quantity + " : " + price + " : " + sku + ")";
  }
}
