// Stand-in for Splitties' views module (splitties.views): click and text colour shorthands.
package splitties.views

import android.view.View
import android.widget.TextView

inline fun View.onClick(crossinline body: () -> Unit) = setOnClickListener { body() }

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
