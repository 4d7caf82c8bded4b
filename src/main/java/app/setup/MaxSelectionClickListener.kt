/*
 * Caps how many items a multi-choice dialog may have checked. On each click the shared
 * checkedItems array is updated and its true entries are counted. If the count exceeds
 * maxSelections, the click is reverted and a toast shows the limit.
 */
package app.setup

import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.norrera.meridian.ui.SetupWizardActivity

class MaxSelectionClickListener(
    val checkedItems: BooleanArray,
    val maxSelections: Int,
    val activity: SetupWizardActivity,
) : DialogInterface.OnMultiChoiceClickListener {
    override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
        checkedItems[which] = isChecked
        val selected = checkedItems.count { it }
        if (selected > maxSelections) {
            // For example, with a maximum of 3 and three items already checked, a fourth click
            // makes the count 4. The item is then unchecked in both the array and the list view.
            checkedItems[which] = false
            (dialog as AlertDialog).listView.setItemChecked(which, false)
            Toast.makeText(
                activity,
                activity.getString(2131624496, maxSelections),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
