/*
 * A Drawee view whose controller builder comes from a process-wide supplier installed by
 * initialize. Each constructor takes its own builder from that supplier, and every load builds a
 * new controller from it that replaces the view's current one.
 */
package com.obdarex.mentor.image.fresco;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.GenericDraweeView;

public class SimpleDraweeView extends GenericDraweeView {
  /**
   * Must be set through initialize before any view is constructed or inflated.
   */
  private static Supplier<? extends SimpleDraweeControllerBuilder> builderSupplier;
  private SimpleDraweeControllerBuilder controllerBuilder;

  public static void initialize(Supplier<? extends SimpleDraweeControllerBuilder> supplier) {
    SimpleDraweeView.builderSupplier = supplier;
  }
  public SimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
    super(context, hierarchy);
    initController();
  }

  public SimpleDraweeView(Context context) {
    super(context);
    initController();
  }

  public SimpleDraweeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initController();
  }

  public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initController();
  }

  private void initController() {
    // Throws NullPointerException with this message when initialize was never called.
    Preconditions.checkNotNull(
        builderSupplier,
        "SimpleDraweeView was not initialized!");

    controllerBuilder = builderSupplier.get();
  }

  @Override
  public void setImageURI(Uri uri) {
    // Sends the standard ImageView entry point through the pipeline with no caller context.
    loadImage(uri, null);
  }

  public void loadImage(Uri uri, @Nullable Object callerContext) {
    DraweeController draweeController =
        controllerBuilder
            .setCallerContext(callerContext)
            .setUri(uri)
            .setOldController(getController())
            .build();
    setController(draweeController);
  }
}
