package com.obvador.plp;

public final class PlpIdRes {
    public static final int product_item_view_container_more_colors = com.obvador.app.platform.R.id.product_item_view_container_more_colors;
    public static final int product_item_view_color_swatches = com.obvador.app.platform.R.id.product_item_view_color_swatches;

    private PlpIdRes() {
    }
}
