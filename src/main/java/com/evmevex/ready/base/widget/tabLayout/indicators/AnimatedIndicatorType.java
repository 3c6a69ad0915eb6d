package com.evmevex.ready.base.widget.tabLayout.indicators;

/**
 * Reordering or inserting constants changes their ordinal values.
 */
public enum AnimatedIndicatorType {
    DACHSHUND,//腊肠狗动画
    POINT_MOVE,//点移动
    LINE_MOVE,//线移动
    POINT_FADE,//点渐隐渐显
    LINE_FADE,//线渐隐渐显
}
