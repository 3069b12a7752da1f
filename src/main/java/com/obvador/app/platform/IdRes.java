package com.obvador.app.platform;

public final class IdRes {
    public static final int prices_normal_price = com.obvador.app.platform.R.id.prices_normal_price;
    public static final int prices_special_price = com.obvador.app.platform.R.id.prices_special_price;
    public static final int prices_old_price = com.obvador.app.platform.R.id.prices_old_price;
    public static final int price_ui_view = com.obvador.app.platform.R.id.price_ui_view;
    public static final int fragment_container = com.obvador.app.platform.R.id.fragment_container;
    public static final int action_more_pages = com.obvador.app.platform.R.id.action_more_pages;

    private IdRes() {
    }
}
