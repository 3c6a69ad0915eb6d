/*
 * Holds a single groupId string bound to the JSON key groupId.
 */
package com.evmevex.ready.jsonbean;

import com.alibaba.fastjson.annotation.JSONField;

public class GameInviteResult {
    @JSONField(name = "groupId")
    public String groupId;
}
