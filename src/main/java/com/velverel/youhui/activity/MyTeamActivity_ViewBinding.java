/*
 * Binds MyTeamActivity's views and click handlers at construction and releases them in unbind().
 * Each required view is looked up in source and stored in the target's field. The seven clickable
 * views each get a debounced listener that calls one of the target's @OnClick methods, and each is
 * also kept in a field of this class. unbind() nulls the target fields, detaches all seven
 * listeners and then clears target, so it can run only once.
 */
package com.velverel.youhui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velverel.youhui.R;

public class MyTeamActivity_ViewBinding<T extends MyTeamActivity> implements Unbinder {
    protected T target;

    /**
     * These hold the views that listeners were attached to. Six of the seven have no field on the
     * target, so without these unbind() could not reach them.
     */
    private View filterSpaceView;
    private View backView;
    private View goHomeView;
    private View directView;
    private View redirectView;
    private View filterView;
    private View shareView;

    @UiThread
    public MyTeamActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the given description if the id is missing from the
        // layout or the view has another type, so the layout and the fields must stay in step.
        target.refresh_sr = Utils.findRequiredViewAsType(source, R.id.refresh_sr, "field 'refresh_sr'", SmartRefreshLayout.class);
        target.team_direct_tv = Utils.findRequiredViewAsType(source, R.id.team_direct_tv, "field 'team_direct_tv'", TextView.class);
        // team_direct_v and team_redirect_v are plain View fields, so no cast is needed.
        target.team_direct_v = Utils.findRequiredView(source, R.id.team_direct_v, "field 'team_direct_v'");
        target.team_redirect_tv = Utils.findRequiredViewAsType(source, R.id.team_redirect_tv, "field 'team_redirect_tv'", TextView.class);
        target.team_redirect_v = Utils.findRequiredView(source, R.id.team_redirect_v, "field 'team_redirect_v'");
        target.team_rv = Utils.findRequiredViewAsType(source, R.id.team_rv, "field 'team_rv'", RecyclerView.class);
        target.team_filter_rv = Utils.findRequiredViewAsType(source, R.id.team_filter_rv, "field 'team_filter_rv'", RecyclerView.class);
        View view;
        // team_filter_rl is both a field and a click target, so it is found once and then cast,
        // and that same view carries the filterSpaceClick listener.
        view = Utils.findRequiredView(source, R.id.team_filter_rl, "field 'team_filter_rl' and method 'filterSpaceClick'");
        target.team_filter_rl = Utils.castView(view, R.id.team_filter_rl, "field 'team_filter_rl'", RelativeLayout.class);
        filterSpaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.filterSpaceClick();
            }
        });
        target.order_empty_ll = Utils.findRequiredViewAsType(source, R.id.order_empty_ll, "field 'order_empty_ll'", LinearLayout.class);
        // Views bound only to a method need no cast, and the description names just the method.
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'backClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.go_home_tv, "method 'goHome'");
        goHomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goHome();
            }
        });
        view = Utils.findRequiredView(source, R.id.team_direct_ll, "method 'directClick'");
        directView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.directClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.team_redirect_ll, "method 'redirectClick'");
        redirectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.redirectClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.team_filter_iv, "method 'filterClick'");
        filterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.filterClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.team_share_tv, "method 'continueShare'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.continueShare();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Fails on a repeated call, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refresh_sr = null;
        target.team_direct_tv = null;
        target.team_direct_v = null;
        target.team_redirect_tv = null;
        target.team_redirect_v = null;
        target.team_rv = null;
        target.team_filter_rv = null;
        target.team_filter_rl = null;
        target.order_empty_ll = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // back into a finished activity.
        filterSpaceView.setOnClickListener(null);
        filterSpaceView = null;
        backView.setOnClickListener(null);
        backView = null;
        goHomeView.setOnClickListener(null);
        goHomeView = null;
        directView.setOnClickListener(null);
        directView = null;
        redirectView.setOnClickListener(null);
        redirectView = null;
        filterView.setOnClickListener(null);
        filterView = null;
        shareView.setOnClickListener(null);
        shareView = null;

        this.target = null;
    }
}
