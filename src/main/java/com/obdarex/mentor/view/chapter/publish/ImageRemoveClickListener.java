/*
 * Close-button handler for an image item: the button's parent layout is the item, which is handed
 * to RichTextEditor.removeImageItem.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.view.View;
import android.widget.RelativeLayout;

class ImageRemoveClickListener implements View.OnClickListener {
    final RichTextEditor editor;

    ImageRemoveClickListener(RichTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        RelativeLayout parent = (RelativeLayout) view.getParent();
        editor.removeImageItem(parent);
    }
}
