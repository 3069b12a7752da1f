package com.obvador.app.platform;

public final class StyleableRes {
    public static final int[] PricesView = com.obvador.app.platform.R.styleable.PricesView;
    public static final int PricesView_layoutAlias = com.obvador.app.platform.R.styleable.PricesView_layoutAlias;
    public static final int PricesView_keepOldPriceSpace = com.obvador.app.platform.R.styleable.PricesView_keepOldPriceSpace;
    public static final int PricesView_specialOldMargin = com.obvador.app.platform.R.styleable.PricesView_specialOldMargin;

    private StyleableRes() {
    }
}
