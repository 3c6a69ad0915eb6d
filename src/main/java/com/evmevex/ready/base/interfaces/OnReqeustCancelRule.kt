package com.evmevex.ready.base.interfaces

/**
 * 请求取消规则
 */
interface OnReqeustCancelRule
