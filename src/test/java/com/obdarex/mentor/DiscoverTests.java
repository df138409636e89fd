/*
 * Finds visible text in view trees and makes RecyclerView rows exist by scrolling to them, for
 * tests that must find and tap one item on a feed or list screen. findText is the shared search
 * that other test helpers call too.
 */
package com.obdarex.mentor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

/**
 * Helpers for the discover screens' tests (home feed, search, mentor page, channel and pay
 * lists): reading what the stand-in holds, and finding a shown text on a screen.
 */
public final class DiscoverTests {

    private DiscoverTests() {
    }

    /** The shown (visible) TextView under root whose text is exactly this, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search is depth-first in child order, so when several views match, the one found
        // first wins; subtrees that are not visible are skipped above.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Scrolls the list row by row until a row shows this text; returns that row, or null when no
     * row does.
     */
    public static View scrollToRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Measures and lays out at a fixed 480 by 800, so the RecyclerView attaches the rows
            // around position i even when no window layout pass has run.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < list.getChildCount(); c++) {
                if (findText(list.getChildAt(c), text) != null) {
                    // The row view is only valid until the next layout rebinds it to another
                    // position.
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }
}
