/*
 * Binds DmrAddnewBen's four input fields and Add button to views found by id, and sets them back
 * to null on unbind. ButterKnife.bind(this) in DmrAddnewBen.onCreate creates it with the activity.
 */
package com.pelvirel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DmrAddnewBen_ViewBinding implements Unbinder {
  private DmrAddnewBen target;

  @UiThread
  public DmrAddnewBen_ViewBinding(DmrAddnewBen target) {
    // Lookups run against the activity's decor view, so the content view must already be set, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DmrAddnewBen_ViewBinding(DmrAddnewBen target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in the error message.
    target.benName = Utils.findRequiredViewAsType(source, R.id.ben_name, "field 'benName'", EditText.class);
    target.benMobNmbr = Utils.findRequiredViewAsType(source, R.id.ben_mob_nmbr, "field 'benMobNmbr'", EditText.class);
    target.benAccntNmbr = Utils.findRequiredViewAsType(source, R.id.ben_accnt_nmbr, "field 'benAccntNmbr'", EditText.class);
    target.benIfscCode = Utils.findRequiredViewAsType(source, R.id.ben_ifsc_code, "field 'benIfscCode'", EditText.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DmrAddnewBen target = this.target;
    // A second unbind throws, because the first unbind has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.benName = null;
    target.benMobNmbr = null;
    target.benAccntNmbr = null;
    target.benIfscCode = null;
    target.btnAdd = null;
  }
}
