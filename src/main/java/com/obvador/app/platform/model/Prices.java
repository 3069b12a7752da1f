/*
 * Formats a PriceInfo's amounts in UK currency style, e.g. 15.0 gives £15.00, and uses the
 * clearance flag to decide which kind the reduced price is.
 */
package com.obvador.app.platform.model;

import com.obvador.app.platform.domain.product.model.PriceInfo;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * A product's prices, formatted as the shop shows them; a clearance price wins over a special one.
 */
public class Prices {

    private static final NumberFormat FORMAT = NumberFormat.getCurrencyInstance(Locale.UK);

    private final PriceInfo priceInfo;

    public Prices(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    /**
     * When a reduced price exists, exactly one of isClearance and isSpecialPrice is true; when it
     * is null, neither is.
     */
    public boolean isClearance() {
        return priceInfo.getClearance() && priceInfo.getReducedPrice() != null;
    }

    public boolean isSpecialPrice() {
        return !priceInfo.getClearance() && priceInfo.getReducedPrice() != null;
    }

    public String getNormalPrice() {
        return FORMAT.format(priceInfo.getPrice());
    }

    /**
     * Both reduced getters format the same value; call one only when its check above is true.
     */
    public String getSpecialPrice() {
        return FORMAT.format(priceInfo.getReducedPrice());
    }

    public String getClearancePrice() {
        return FORMAT.format(priceInfo.getReducedPrice());
    }
}
