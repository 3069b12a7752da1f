package com.obvador.platform.view.product.resources;

public final class ViewIds {
    public static final int number_picker = com.obvador.app.platform.R.id.number_picker;
    public static final int positive_button = com.obvador.app.platform.R.id.positive_button;
    public static final int negative_button = com.obvador.app.platform.R.id.negative_button;

    private ViewIds() {
    }
}
