/*
 * Binds the QR card screen's six views into its fragment's fields and nulls them again on unbind.
 * Each binder works once, and a second unbind throws.
 */
package com.rensalor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;

public class DetailQrFragment_ViewBinding implements Unbinder {
  private DetailQrFragment target;

  public DetailQrFragment_ViewBinding(DetailQrFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw with the quoted field name, so
    // the layout must provide all six.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.qrImage = Utils.findRequiredViewAsType(source, R.id.qrImage, "field 'qrImage'", ImageView.class);
    target.nameFamily = Utils.findRequiredViewAsType(source, R.id.nameFamily, "field 'nameFamily'", TextView.class);
    target.specificCode = Utils.findRequiredViewAsType(source, R.id.specificCode, "field 'specificCode'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.dateJoin = Utils.findRequiredViewAsType(source, R.id.dateJoin, "field 'dateJoin'", TextView.class);
  }

  @Override
  public void unbind() {
    DetailQrFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later unbind fails the check above.
    this.target = null;

    target.image = null;
    target.qrImage = null;
    target.nameFamily = null;
    target.specificCode = null;
    target.mobile = null;
    target.dateJoin = null;
  }
}
