/*
 * Click listener that sends each click to one of seven targets chosen by kind. The targets are a
 * feed host callback, recreating the settings activity, closing the edit menu through the menu's
 * owner, an animated menu dismissal, a label action, the item editor's icon picker, and a search
 * bar fallback. The single untyped target is cast to the type each kind expects.
 */
package app.ui.actions;

import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;

import app.drawer.LabelItem;
import app.editor.ItemEditorView;
import app.picker.TaskRunnable;
import app.setup.LauncherMenuView;
import app.ui.AnimationUtils;
import com.norrera.meridian.settings.SettingsActivity;
import com.norrera.meridian.ui.LauncherActivity;
import kotlin.jvm.internal.Intrinsics;
import launcher.searchbar.SearchBar;

public final class SettingsClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public SettingsClickListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      Object target = this.target;
      switch (this.kind) {
         case 0:
            ((FeedView)target).host.invoke();
            break;
         case 1:
            ((SettingsActivity)target).recreate();
            break;
         case 2:
            ((LauncherActivity)((LauncherMenuView)target).owner).closeEditMenu();
            break;
         case 3:
            LauncherMenuView menu = (LauncherMenuView)target;
            // Fades the menu to fully transparent while moving it down by 24 converted through
            // toPx.
            ViewPropertyAnimator animator = menu.animate()
               .alpha(0.0F)
               .translationY(menu.toPx(24));
            Context context = menu.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            // The 160 ms base duration is passed through AnimationUtils.scaledDuration for this
            // context, and the TaskRunnable end action runs once the animation ends.
            animator.setDuration(AnimationUtils.scaledDuration(context, 160L))
               .withEndAction(new TaskRunnable(13, menu))
               .start();
            break;
         case 4:
            ((LabelItem)target).action.invoke();
            break;
         case 5:
            ((ItemEditorView)target).showIconPicker();
            break;
         default:
            ((SearchBar)target).fallback.invoke();
      }
   }
}
