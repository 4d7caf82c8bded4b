/*
 * Publishes an AppIconView's custom actions to accessibility services and sends their activation
 * back to it. When a node is built, it adds a role description and one accessibility action for
 * each (id, label) pair the view returns. When an action is performed, it looks the id up in that
 * same list and passes it to the view's onAccessibilityAction callback. The list is read again on
 * every call, so the actions offered and accepted follow whatever the view returns at that moment.
 */
package app.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

// Exposes the provider's custom actions to accessibility services
public final class AppIconAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final Context context;
    public final AppIconView actionsProvider;

    public AppIconAccessibilityDelegate(Context context, AppIconView actionsProvider) {
        this.context = context;
        this.actionsProvider = actionsProvider;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat nodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        // Writes the role description straight into the platform node's extras, under the extras
        // key that AndroidX uses for role descriptions.
        nodeInfo.unwrap().getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", this.context.getString(2131623949));
        for (Pair option : this.actionsProvider.getAccessibilityActions()) {
            // Each Pair pairs an action id (first) with its label (second).
            nodeInfo.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(((Number) option.getFirst()).intValue(), (CharSequence) option.getSecond()));
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int actionId, Bundle arguments) {
        List accessibilityActions = this.actionsProvider.getAccessibilityActions();
        if (accessibilityActions != null && !accessibilityActions.isEmpty()) {
            Iterator iterator = accessibilityActions.iterator();
            while (iterator.hasNext()) {
                // Only the first matching id is considered. For example, with actions
                // [(1,"Edit"),(2,"Remove")] and actionId 2, the callback runs with 2. If the
                // callback is missing or returns false, the loop breaks and the action falls
                // through to default handling.
                if (((Number) ((Pair) iterator.next()).getFirst()).intValue() == actionId) {
                    Function1 onAccessibilityAction = this.actionsProvider.getOnAccessibilityAction();
                    if (onAccessibilityAction != null && ((Boolean) onAccessibilityAction.invoke(actionId)).booleanValue()) {
                        return true;
                    }
                    break;
                }
            }
        }
        // Ids the view does not list, such as standard click or focus actions, still get the
        // platform's default behaviour.
        return super.performAccessibilityAction(view, actionId, arguments);
    }
}
