/*
 * Lets a selector read and change a count held by the item itself.
 */
package sdk.retail.client.core.domain.model.cart.item;

/**
 * Something with a quantity that a selector edits in place.
 */
public interface QuantityItem {
    int getQuantity();

    void setQuantity(int quantity);
}
