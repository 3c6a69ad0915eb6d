package com.evmevex.ready.jsonbean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Map;

/**
 * Global navigation settings. Serializable so they can be passed between components.
 */
public class GlobalNav implements Serializable {

    @JSONField(b = "version")
    public String version;
    @JSONField(b = "nations")
    public Map<String, String> nations;
    @JSONField(b = "navs")
    public Map<String, String> navs;
    @JSONField(b = "referExchangeRate")
    public Map<String, Double> referExchangeRate;
    @JSONField(b = "popular_nations")
    public Map<String, String> popular_nations;

    /**
     * Returns "" for an empty code, a null or empty map, or an unknown code. A key that maps to
     * null still returns null.
     */
    public String getCountryByCode(String areaCode){
        if(!TextUtils.isEmpty(areaCode)){
            if(nations != null && !nations.isEmpty()){
                if(nations.containsKey(areaCode)){
                    return nations.get(areaCode);
                }
            }
        }
        return "";
    }
}
