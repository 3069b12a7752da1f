package com.obvador.platform.view.product.resources;

public final class LayoutIds {
    public static final int promotion_list_container = com.obvador.app.platform.R.layout.promotion_list_container;
    public static final int divider_horizontal_line = com.obvador.app.platform.R.layout.divider_horizontal_line;
    public static final int promotionViewLayout = com.obvador.app.platform.R.layout.promotionViewLayout;
    public static final int quantity_picker_dialog = com.obvador.app.platform.R.layout.quantity_picker_dialog;

    private LayoutIds() {
    }
}
