/*
 * Dialog button listener that reports the click to VdsAgent, dismisses the dialog and opens the
 * system application management settings.
 */
package com.evmevex.ready.chat.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class GoToSettingsClickListener implements DialogInterface.OnClickListener {
  /**
   * Must be assigned from within the package before any click, as the class has no constructor or
   * setter for it.
   */
  Context context;

  @Override
  @Instrumented
  public void onClick(DialogInterface dialog, int button) {
    VdsAgent.onClick(this, dialog, button);
    dialog.dismiss();
    context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
  }
}
