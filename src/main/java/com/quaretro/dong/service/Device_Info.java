package com.quaretro.dong.service;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class Device_Info extends Application {
    public final String get_phoneInfo() {
        String model;
        String subscriberId;
        model = android.os.Build.MODEL;
        TelephonyManager telephonyManager = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        subscriberId = telephonyManager.getSubscriberId();
        // A null subscriber ID becomes empty, so the result is then just the cleaned model.
        if(subscriberId==null)
            subscriberId="";

        // Separators are stripped so the only ':' left is the one added before the subscriber ID,
        // e.g. "A:B/C" plus "123" gives "AB C" without spaces as "ABC:123".
        model= model.replace(":","").replace("/","").replace("\\","");
        if(!subscriberId.equals("")){
            model += ":"+subscriberId;
        }
        return model;
    }
}
