/*
 * Connects the five @BindView fields of DmrAddnewBen to views found under a root view, which by
 * default is the activity's window decor view, and later clears them. The constructor fetches each
 * view by id and type; unbind nulls the fields and refuses to run a second time.
 */
package com.zenveno;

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
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DmrAddnewBen_ViewBinding(DmrAddnewBen target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.benName = null;
    target.benMobNmbr = null;
    target.benAccntNmbr = null;
    target.benIfscCode = null;
    target.btnAdd = null;
  }
}
