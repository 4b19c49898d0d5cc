/*
 * Loads a typeface from the app's assets once and sets it on each TextView found by a depth-first
 * walk of a view tree.
 */
package com.torbevex.asal.hani.Fonts;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the typeface loaded from an asset on every TextView under a ViewGroup.
 */
public class FontChangeCrawler {
    private Typeface typeface;

    public FontChangeCrawler(AssetManager assets, String assetsFontFileName) {
        typeface = Typeface.createFromAsset(assets, assetsFontFileName);
    }

    public void replaceFonts(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);
            // Groups are searched recursively; leaves that extend TextView, Buttons and EditTexts
            // among them, get the typeface, and any other view is left as it is.
            if (child instanceof ViewGroup) {
                replaceFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
