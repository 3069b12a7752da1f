package com.obvador.platform.view.product.resources;

public final class BindingVariables {
    public static final int promotionViewModel = BR.promotionViewModel;

    private BindingVariables() {
    }
}
