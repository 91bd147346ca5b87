package com.melmelor.toupview;

import com.belralor.ImageFocus_Alpha.R;

/**
 * Styleable attribute arrays of the custom views.
 */
public final class StyleAttrs {
    /** Index 0 is PageInput's boolean fixedSSID attribute. */
    public static final int[] pageInputAttrs = R.styleable.PageInput;

    private StyleAttrs() {
    }
}
