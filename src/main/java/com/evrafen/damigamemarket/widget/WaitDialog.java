/*
 * Shows a waiting dialog in the Dialog style that a touch outside does not dismiss.
 */
package com.evrafen.damigamemarket.widget;

import android.app.Dialog;
import android.content.Context;

import com.evrafen.damigamemarket.activity.R;

public class WaitDialog extends Dialog {

  public WaitDialog(Context context) {
    super(context, R.style.Dialog);
    setContentView(R.layout.wait_dialog);
    setCanceledOnTouchOutside(false);
  }

}
