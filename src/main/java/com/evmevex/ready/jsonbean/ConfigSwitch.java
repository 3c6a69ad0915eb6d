/*
 * Holds one integer switch read from the JSON key gameFlowSwitch.
 */
package com.evmevex.ready.jsonbean;

import com.alibaba.fastjson.annotation.JSONField;

public class ConfigSwitch {

    @JSONField(name = "gameFlowSwitch")
    public int gameFlowSwitch;


}
