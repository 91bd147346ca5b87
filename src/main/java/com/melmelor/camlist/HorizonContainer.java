package com.melmelor.camlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * Pager that shows one of its children at a time. scrollToPage slides the new child in, and
 * setStartPage shows a child at once.
 */
public class HorizonContainer extends ViewAnimator {
    private int childIndex = 0;

    public HorizonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartPage(int index) {
        setInAnimation(null);
        setOutAnimation(null);
        showPage(index);
    }

    public void scrollToPage(int index) {
        setInAnimation(getContext(), android.R.anim.slide_in_left);
        setOutAnimation(getContext(), android.R.anim.slide_out_right);
        showPage(index);
    }

    public int getChildIndex() {
        return childIndex;
    }

    private void showPage(int index) {
        childIndex = index;
        setDisplayedChild(index);
    }
}
