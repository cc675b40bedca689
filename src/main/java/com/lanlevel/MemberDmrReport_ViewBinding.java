/*
 * Looks up the list view of a MemberDmrReport in a view tree, stores it in the activity's listView
 * field, and nulls it on unbind. The one-argument constructor searches the window's decor view.
 */
package com.lanlevel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binding ButterKnife uses for MemberDmrReport. Each id must exist in the layout, or
 * findRequiredViewAsType throws naming the field.
 */
public class MemberDmrReport_ViewBinding implements Unbinder {
  private MemberDmrReport target;

  @UiThread
  public MemberDmrReport_ViewBinding(MemberDmrReport target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberDmrReport_ViewBinding(MemberDmrReport target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberDmrReport target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
