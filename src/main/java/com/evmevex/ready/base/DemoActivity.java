/*
 * Shows the demo layout and, when the location view is tapped, reads country and operator details
 * from the telephony service and logs the network and SIM country codes under the "DemoActivity"
 * tag.
 */
package com.evmevex.ready.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evmevex.ready.R;
import com.evmevex.ready.base.utils.Logger;

public class DemoActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before the activity's own handling
                // runs.
                VdsAgent.onClick(this, v);
                logNetworkInfo();
            }
        });
    }

    private void logNetworkInfo(){
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // getSystemService may return null, in which case nothing is read or logged.
        if (tm != null) {
            String netWork = tm.getNetworkCountryIso();

            String number = tm.getSimCountryIso();

            String simNumber = tm.getNetworkOperator();
            String carrier = tm.getNetworkOperatorName();

            Logger.Companion.log("DemoActivity", "netWork =" + netWork
                    +",number = " + number);
        }
    }
}
