/*
 * Connects ImagePreviewActivity to its layout. The constructor looks up image_iv and stores it in
 * the activity. It also wires image_iv and close_iv to clickImage and closeThis through debouncing
 * listeners. unbind undoes each step and clears target, so a second unbind throws
 * IllegalStateException.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

public class ImagePreviewActivity_ViewBinding<T extends ImagePreviewActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listeners set in the constructor.
   */
  private View imageView;

  private View closeView;

  @UiThread
  public ImagePreviewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source. The description string names the
    // field and method in that error.
    target.image_iv = Utils.castView(view = Utils.findRequiredView(source, R.id.image_iv, "field 'image_iv' and method 'clickImage'"), R.id.image_iv, "field 'image_iv'", ImageView.class);
    imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'closeThis'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeThis();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image_iv = null;

    imageView.setOnClickListener(null);
    imageView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
