package app.pager;

import functions.ArgAction;

import lang.Option;

import nodeinfo.NodeAction;
import nodeinfo.NodeInfo;

import support.AccessibilityDelegateBase;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.Iterator;
import java.util.List;

// Exposes the provider's custom actions to accessibility services
public final class SearchBarAccessibilityDelegate extends AccessibilityDelegateBase {
    public final Context context;
    public final AppIconView actionsProvider;

    public SearchBarAccessibilityDelegate(Context context, AppIconView appIconView) {
        this.context = context;
        this.actionsProvider = appIconView;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfo nodeInfo) {
        // The wrapped delegate fills in the base node info first. The role description and custom
        // actions are then added on top of it.
        this.originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
        nodeInfo.info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", this.context.getString(2131623949));
        for (Option option : this.actionsProvider.getAccessibilityActions()) {
            // Each Option pairs an action id (first) with its label (second).
            nodeInfo.addAction(new NodeAction(null, ((Number) option.first).intValue(), (CharSequence) option.second, null));
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        List accessibilityActions = this.actionsProvider.getAccessibilityActions();
        // Only the first option whose id matches is tried.
        if (accessibilityActions == null || !accessibilityActions.isEmpty()) {
            Iterator iterator = accessibilityActions.iterator();
            while (iterator.hasNext()) {
                if (((Number) ((Option) iterator.next()).first).intValue() == i) {
                    ArgAction onAccessibilityAction = this.actionsProvider.getOnAccessibilityAction();
                    // The action counts as handled only when a handler is set and returns true.
                    if (onAccessibilityAction != null && ((Boolean) onAccessibilityAction.apply(i)).booleanValue()) {
                        return true;
                    }
                    // The search stops at the first matching id even if that action was not
                    // handled.
                    break;
                }
            }
        }
        // Unmatched or unhandled ids go to the default accessibility handling.
        return super.performAccessibilityAction(view, i, bundle);
    }
}
