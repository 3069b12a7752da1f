/*
 * Holds the facet options and the user's picks in one Serializable object. Accessors return the
 * lists themselves, not copies, so callers change selections by editing them in place. The
 * selected lists are final, so a reference taken once keeps pointing at the live selection.
 */
package com.obvador.app.platform.domain.product.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The facets a product list can be narrowed by (their values and the price range, as the backend computes them)
 * and what the user selected of them.
 */
public class Filter implements Serializable {

    /**
     * The facet lists start empty, so a Filter built without backend values offers no facets.
     */
    private List<String> categories = new ArrayList<>();
    private List<String> sizes = new ArrayList<>();
    private List<String> colors = new ArrayList<>();
    private List<String> styles = new ArrayList<>();
    private List<String> brands = new ArrayList<>();
    /**
     * Defaults to {0, 0}; priceRange returns this array itself, so writes to it change this
     * Filter.
     */
    private int[] priceRange = {0, 0};
    private final ArrayList<String> selectedCategories = new ArrayList<>();
    private final ArrayList<String> selectedSizes = new ArrayList<>();
    private final ArrayList<String> selectedColors = new ArrayList<>();
    private final ArrayList<String> selectedStyles = new ArrayList<>();
    private final ArrayList<String> selectedBrands = new ArrayList<>();
    /**
     * Both start at 0, and the setters store any value as given, without clamping to priceRange or
     * checking that min is at most max.
     */
    private int selectedMinPrice;
    private int selectedMaxPrice;

    public List<String> categories() {
        return categories;
    }

    public List<String> sizes() {
        return sizes;
    }

    public List<String> colors() {
        return colors;
    }

    public List<String> styles() {
        return styles;
    }

    public List<String> brands() {
        return brands;
    }

    public List<String> selectedCategories() {
        return selectedCategories;
    }

    public List<String> selectedSizes() {
        return selectedSizes;
    }

    public List<String> selectedColors() {
        return selectedColors;
    }

    public List<String> selectedStyles() {
        return selectedStyles;
    }

    public List<String> selectedBrands() {
        return selectedBrands;
    }

    /** The lowest and the highest price of the list: [min, max]. */
    public int[] priceRange() {
        return priceRange;
    }

    public int selectedMinPrice() {
        return selectedMinPrice;
    }

    public int selectedMaxPrice() {
        return selectedMaxPrice;
    }

    public void setSelectedMinPrice(int price) {
        selectedMinPrice = price;
    }

    public void setSelectedMaxPrice(int price) {
        selectedMaxPrice = price;
    }
}
