/*
 * Finds nine views of a DmrProfile by id in a view tree and stores each, cast to its declared
 * type, in the matching field of the activity; unbind sets the same fields back to null. The
 * one-argument constructor uses the activity window's decor view as the tree, so the activity's
 * layout must already be set when it runs.
 */
package com.lanlevel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binding ButterKnife uses for DmrProfile. Each id must exist in the layout, or
 * findRequiredViewAsType throws naming the field.
 */
public class DmrProfile_ViewBinding implements Unbinder {
  private DmrProfile target;

  @UiThread
  public DmrProfile_ViewBinding(DmrProfile target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DmrProfile_ViewBinding(DmrProfile target, View source) {
    this.target = target;

    // A view found under the id but not of the requested class also fails here, with the quoted
    // field name in the message.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.mobileNmbr = Utils.findRequiredViewAsType(source, R.id.mobile_nmbr, "field 'mobileNmbr'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.pincode = Utils.findRequiredViewAsType(source, R.id.pincode, "field 'pincode'", TextView.class);
    target.totalConsumedlimit = Utils.findRequiredViewAsType(source, R.id.total_consumedlimit, "field 'totalConsumedlimit'", TextView.class);
    target.remainigLimit = Utils.findRequiredViewAsType(source, R.id.remainig_limit, "field 'remainigLimit'", TextView.class);
    target.btnBenDetl = Utils.findRequiredViewAsType(source, R.id.btn_ben_detl, "field 'btnBenDetl'", Button.class);
    target.btnAddBen = Utils.findRequiredViewAsType(source, R.id.btn_add_ben, "field 'btnAddBen'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DmrProfile target = this.target;
    // Once target is cleared, the binding no longer holds the activity, and any later unbind call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.mobileNmbr = null;
    target.city = null;
    target.state = null;
    target.pincode = null;
    target.totalConsumedlimit = null;
    target.remainigLimit = null;
    target.btnBenDetl = null;
    target.btnAddBen = null;
  }
}
