/*
 * Binds SplashActivity's image, toolbar, guide pager, index list and countdown label into its
 * fields, and wires taps on the image to startActive and taps on the countdown label to jumpThis.
 * unbind nulls the fields, detaches both listeners and clears the target, after which a repeat
 * call throws.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velverel.youhui.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  /**
   * The two click-source views are kept so unbind can remove their listeners.
   */
  private View imgPicView;

  private View cutDownView;

  @UiThread
  public SplashActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup supplies both the img_pic field and its click. The description names both, so a
    // missing view is reported with both uses.
    view = Utils.findRequiredView(source, R.id.img_pic, "field 'img_pic' and method 'startActive'");
    target.img_pic = Utils.castView(view, R.id.img_pic, "field 'img_pic'", ImageView.class);
    imgPicView = view;
    // The debouncing listener ignores a click that arrives before the main thread has finished
    // with an earlier debounced click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startActive();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.splash_guide_vp = Utils.findRequiredViewAsType(source, R.id.splash_guide_vp, "field 'splash_guide_vp'", ViewPager.class);
    target.splash_index_rv = Utils.findRequiredViewAsType(source, R.id.splash_index_rv, "field 'splash_index_rv'", RecyclerView.class);
    // Like the image, the countdown label is both a field and a click source.
    view = Utils.findRequiredView(source, R.id.cut_down_tv, "field 'cut_down_tv' and method 'jumpThis'");
    target.cut_down_tv = Utils.castView(view, R.id.cut_down_tv, "field 'cut_down_tv'", TextView.class);
    cutDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpThis();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of the first call, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_pic = null;
    target.toolbar = null;
    target.splash_guide_vp = null;
    target.splash_index_rv = null;
    target.cut_down_tv = null;

    // Detaching each listener releases the anonymous class that holds the activity through the
    // final target.
    imgPicView.setOnClickListener(null);
    imgPicView = null;
    cutDownView.setOnClickListener(null);
    cutDownView = null;

    this.target = null;
  }
}
