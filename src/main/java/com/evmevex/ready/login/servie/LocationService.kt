/*
 * Finds a country code for the device and reports it through OnLocationCallBack. It tries the
 * network country first, then the SIM country, then the app's locale-based value.
 */
package com.evmevex.ready.login.servie

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.evmevex.ready.Ready

class LocationService {

    interface OnLocationCallBack{
        fun onLocationResolved( area:String)
        fun onLocationUnavailable()
    }


    @SuppressLint("MissingPermission")
    fun requestLocation(callBack: OnLocationCallBack){
        val tm:TelephonyManager? = Ready.getInstance()?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if(tm != null){
            var countryCode = tm.networkCountryIso
            // ISO codes are upper-cased, e.g. "us" becomes "US". An empty network value falls
            // through to the SIM value.
            if(!TextUtils.isEmpty(countryCode)){
                callBack.onLocationResolved(countryCode.toUpperCase())
                return
            }
            countryCode = tm.simCountryIso
            if (!TextUtils.isEmpty(countryCode)) {
                callBack.onLocationResolved(countryCode.toUpperCase())
                return
            }
        }
        // Reached only when neither telephony source gave a code. This value is passed on
        // unchanged, without upper-casing, and an empty or null value reports unavailable.
        val countryCode = (Ready.getInstance()?.locationByLocale)
        if(TextUtils.isEmpty(countryCode)){
            callBack.onLocationUnavailable()
        }else{
            callBack.onLocationResolved(countryCode!!)
        }
    }
}
