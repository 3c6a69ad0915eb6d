// Stand-in for Xinge push's notification click/delete result.
package com.tencent.android.tpush;

/**
 * Holds only the action type and custom content, with no title or message id.
 */
public class XGPushClickedResult {
    public static final long NOTIFACTION_CLICKED_TYPE = 0;
    public static final long NOTIFACTION_DELETED_TYPE = 2;

    private final long actionType;
    private final String customContent;

    public XGPushClickedResult(long actionType, String customContent) {
        this.actionType = actionType;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }
}
