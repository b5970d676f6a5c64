// Stand-in for Splitties' resources module (splitties.resources): colour lookups on a Context or a View.
package splitties.resources

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes

fun Context.color(@ColorRes colorRes: Int): Int = resources.getColor(colorRes, theme)

fun View.color(@ColorRes colorRes: Int): Int = context.color(colorRes)
