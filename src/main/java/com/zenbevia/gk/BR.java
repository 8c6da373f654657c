package com.zenbevia.gk;

/** Variable ids of the binding layouts (normally generated); every layout binds one variable, viewModel. */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
