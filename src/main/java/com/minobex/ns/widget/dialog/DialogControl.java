package com.minobex.ns.widget.dialog;

import com.norvivel.core.widget.loading.TopLoadingBuilder;

/**
 * An activity that shows a loading indicator for its fragments.
 */
public interface DialogControl {
    TopLoadingBuilder showLoading(String text);

    void hideLoading();
}
