/*
 * Click listener that runs its stored no-argument callback once per click; kind selects a switch
 * branch, but every branch, including the default, makes the same single invoke call, so kind has
 * no effect on behaviour.
 */
package app.ui.actions;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ButtonClickListener implements View.OnClickListener {
   public final int kind;
   public final Function0 callback;

   public ButtonClickListener(int kind, Function0 callback) {
      this.kind = kind;
      this.callback = callback;
   }

   @Override
   public final void onClick(View view) {
      Function0 callback = this.callback;
      switch (this.kind) {
         case 0:
            callback.invoke();
            break;
         case 1:
            callback.invoke();
            break;
         case 2:
            callback.invoke();
            break;
         case 3:
            callback.invoke();
            break;
         case 4:
            callback.invoke();
            break;
         case 5:
            callback.invoke();
            break;
         case 6:
            callback.invoke();
            break;
         default:
            callback.invoke();
      }
   }
}
