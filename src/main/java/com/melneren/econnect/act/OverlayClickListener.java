package com.melneren.econnect.act;

import android.view.View;

/**
 * OnClickListener for overlay.
 */
class OverlayClickListener implements View.OnClickListener {
    final Main mainActivity;

    /**
     * onClick does nothing: the click is consumed and triggers no action.
     */
    OverlayClickListener(Main main) {
        this.mainActivity = main;
    }

    /**
     * Call for click.
     */
    public void onClick(View view) {
        // nothing.
    }
}
