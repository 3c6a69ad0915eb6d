/*
 * Dialog button listener that reports the click to VdsAgent and then dismisses the dialog,
 * whichever button was pressed.
 */
package com.evmevex.ready.chat.utils;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class DismissClickListener implements DialogInterface.OnClickListener {
  @Override
  @Instrumented
  public void onClick(DialogInterface dialog, int button) {
    VdsAgent.onClick(this, dialog, button);
    dialog.dismiss();
  }
}
