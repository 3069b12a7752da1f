/*
 * Bag line made of a SKU and a quantity; equality and hashCode both use the two fields, so equal
 * items hash alike.
 */
package com.obvador.app.client.domain.model;

public class HtmlBagItem {

  public String sku;

  public int quantity;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final HtmlBagItem htmlBagItem = (HtmlBagItem) o;

    // sku must be non-null here and in hashCode, since both call methods on it.
    return this.quantity == htmlBagItem.quantity && this.sku.equals(htmlBagItem.sku);
  }

  @Override
  public int hashCode() {
    int result = this.sku.hashCode();
    result = 31 * result + this.quantity;
    return result;
  }

  @Override
  public String toString() {
    return this.sku + "(" + this.quantity + ")";
  }
}
