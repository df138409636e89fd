/*
 * Builds the whole menu in the constructor: a vertical root holding an up arrow, a horizontal
 * strip with one TextView per item string, and a down arrow, all in MENU_COLOR. topArrow and
 * bottomArrow are package-private so that ChatPopupPositioner can choose between them. Each item
 * gets its own ChatMenuItemClickListener wrapping the caller's listener. getMenuLayoutType returns
 * the item count the menu was built with.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdarex.mentor.util.CommonUtils;

/**
 * Menu shown over a chat message: a row of items, 56dp each, on a dark strip, with an arrow above
 * and one below it (ChatPopupPositioner shows the one that points at the message). A tapped item
 * is passed to the click listener with its index as the view id, and the menu closes.
 */
public class ChatMenuPopupWindow extends PopupWindow {
    private static final int MENU_COLOR = 0xE6000000;

    View topArrow;
    View bottomArrow;
    /**
     * Set once from items.length. Zero items gives an empty strip with only the two arrows.
     */
    private final int menuLayoutType;

    public ChatMenuPopupWindow(Context context, View.OnClickListener itemClickListener, String... items) {
        super(context);
        menuLayoutType = items.length;
        // Every item has this fixed width, so the strip is items × 56dp wide whatever the text.
        // Example: 3 items make it 168dp.
        int itemWidth = CommonUtils.dpToPxApp(56f);

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        topArrow = createArrow(context, true);
        rootLayout.addView(topArrow);

        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setBackgroundColor(MENU_COLOR);
        for (int i = 0; i < items.length; i++) {
            TextView itemView = new TextView(context);
            // The id is the item's index, so the caller's listener tells items apart by v.getId():
            // 0 for the first string, 1 for the next, and so on.
            itemView.setId(i);
            itemView.setText(items[i]);
            itemView.setTextColor(Color.WHITE);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            itemView.setGravity(Gravity.CENTER);
            itemView.setOnClickListener(new ChatMenuItemClickListener(this, itemClickListener));
            itemLayout.addView(itemView, new LinearLayout.LayoutParams(itemWidth, CommonUtils.dpToPxApp(40f)));
        }
        rootLayout.addView(itemLayout);

        bottomArrow = createArrow(context, false);
        rootLayout.addView(bottomArrow);

        setContentView(rootLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key events, so back reaches it and closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is what lets outside touches and back close a PopupWindow on older
        // Android versions.
        setBackgroundDrawable(new BitmapDrawable());
    }

    private View createArrow(Context context, boolean pointingUp) {
        // Each arrow is a 12×6dp triangle. The two arrows differ only in which way the apex
        // points.
        int width = CommonUtils.dpToPxApp(12f);
        int height = CommonUtils.dpToPxApp(6f);
        Path path = new Path();
        if (pointingUp) {
            // The up arrow's base runs along its bottom edge with the apex at the top centre, so
            // it joins the strip below it. The down arrow mirrors this.
            path.moveTo(0, height);
            path.lineTo(width / 2f, 0);
            path.lineTo(width, height);
        } else {
            path.moveTo(0, 0);
            path.lineTo(width / 2f, height);
            path.lineTo(width, 0);
        }
        path.close();
        // PathShape gets the path's own width and height as its standard size, so the triangle
        // scales to the view's bounds. The layout params set those bounds to the same 12×6dp.
        ShapeDrawable arrowDrawable = new ShapeDrawable(new PathShape(path, width, height));
        arrowDrawable.getPaint().setColor(MENU_COLOR);
        View arrow = new View(context);
        arrow.setBackgroundDrawable(arrowDrawable);
        arrow.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return arrow;
    }

    /**
     * The number of items in the menu.
     */
    public int getMenuLayoutType() {
        return menuLayoutType;
    }
}
