/*
 * Finds the name, account number, IFSC code, transfer type and amount views and the transfer
 * button of a DmrTransferAmount by id, and stores each in the activity's field of the same name;
 * unbind nulls them again. Only amount is bound as an EditText; the other details are TextViews.
 */
package com.lanlevel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binding ButterKnife uses for DmrTransferAmount. Each id must exist in the layout, or
 * findRequiredViewAsType throws naming the field.
 */
public class DmrTransferAmount_ViewBinding implements Unbinder {
  private DmrTransferAmount target;

  @UiThread
  public DmrTransferAmount_ViewBinding(DmrTransferAmount target) {
    // The decor view is searched, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DmrTransferAmount_ViewBinding(DmrTransferAmount target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.accntNmbr = Utils.findRequiredViewAsType(source, R.id.accnt_nmbr, "field 'accntNmbr'", TextView.class);
    target.ifscCode = Utils.findRequiredViewAsType(source, R.id.ifsc_code, "field 'ifscCode'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
    target.btnTransfer = Utils.findRequiredViewAsType(source, R.id.btn_transfer, "field 'btnTransfer'", Button.class);
    target.transType = Utils.findRequiredViewAsType(source, R.id.trans_type, "field 'transType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DmrTransferAmount target = this.target;
    // A second unbind finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.accntNmbr = null;
    target.ifscCode = null;
    target.amount = null;
    target.btnTransfer = null;
    target.transType = null;
  }
}
