/*
 * Serializable holder for global lookup tables bound by fastjson, including nations, which maps an
 * area code to country text. getCountryByCode returns the mapped value. It returns "" when the
 * code is empty, when the map is null or empty, or when the code is absent.
 */
package com.evmevex.ready.jsonbean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Map;

public class GlobalNav implements Serializable {

    @JSONField(name = "version")
    public String version;
    @JSONField(name = "nations")
    public Map<String, String> nations;
    @JSONField(name = "navs")
    public Map<String, String> navs;
    @JSONField(name = "referExchangeRate")
    public Map<String, Double> referExchangeRate;
    @JSONField(name = "popular_nations")
    public Map<String, String> popular_nations;

    /**
     * A key present with a null value returns null rather than "".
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
