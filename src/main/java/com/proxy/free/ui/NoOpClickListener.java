/*
 * Shared instance; FullAdActivity attaches it to its container, which makes that view clickable,
 * so taps stop there.
 */
package com.proxy.free.ui;

import android.view.View;

// Consumes clicks without doing anything
final class NoOpClickListener implements View.OnClickListener {

    public static final NoOpClickListener instance = new NoOpClickListener();

    @Override
    public void onClick(View v) {
    }
}
