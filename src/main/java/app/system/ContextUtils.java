/*
 * Static helper returning the given context's getOpPackageName result unchanged.
 */
package app.system;

import android.content.Context;

public abstract class ContextUtils {
   public static String getOpPackageName(Context context) {
      return context.getOpPackageName();
   }
}
