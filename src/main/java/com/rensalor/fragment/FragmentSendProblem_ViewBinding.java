/*
 * Binds FragmentSendProblem's message box, title box and send container to their views by id, and
 * nulls them on unbind.
 */
package com.rensalor.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;

public class FragmentSendProblem_ViewBinding implements Unbinder {
  private FragmentSendProblem target;

  /**
   * findRequiredViewAsType fails when the id is missing from source or when the view has a
   * different type.
   */
  public FragmentSendProblem_ViewBinding(FragmentSendProblem target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.messageEdt, "field 'message'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.titleEdt, "field 'title'", EditText.class);
    target.sendParent = Utils.findRequiredViewAsType(source, R.id.sendParent, "field 'sendParent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FragmentSendProblem target = this.target;
    // Because target is cleared first, calling unbind twice throws with this message instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.title = null;
    target.sendParent = null;
  }
}
