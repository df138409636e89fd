/*
 * Applies animation frames from the layout's handler to its image view, on the handler's thread.
 */
package com.obdarex.mentor.view;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

/**
 * Plays the frames posted by ClipLayout.animateMatrix: each message (what 0) carries a matrix for
 * the image view. The last frame (arg1 1) is also kept as the layout's image matrix, so the next
 * gesture starts from where the animation ended.
 */
class MatrixUpdateCallback implements Handler.Callback {
    final ClipLayout layout;

    MatrixUpdateCallback(ClipLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            Matrix matrix = (Matrix) msg.obj;
            layout.imageView.setImageMatrix(matrix);
            if (msg.arg1 == 1) {
                // Matrix.set copies the values, so the layout's matrix stays independent of the
                // message's object.
                layout.imageMatrix.set(matrix);
            }
            return true;
        }
        // Other what values return false, so the Handler's own handleMessage can deal with them.
        return false;
    }
}
