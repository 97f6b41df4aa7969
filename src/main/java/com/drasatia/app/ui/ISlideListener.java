package com.drasatia.app.ui;

/**
 * Receives an alpha value as a slide changes.
 */
public interface ISlideListener {
    void onAlphaChange(int alpha);
}
