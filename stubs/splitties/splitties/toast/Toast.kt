// Stand-in for Splitties' toast module (splitties.toast): Android Toasts from a Context or a Fragment.
package splitties.toast

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment
import splitties.init.appCtx

fun createToast(context: Context, text: CharSequence?, duration: Int): Toast =
    Toast.makeText(context, text, duration)

@JvmName("createToastFor")
fun Context.createToast(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT): Toast =
    createToast(this, text, duration)

fun Context.toast(text: CharSequence?) = createToast(text, Toast.LENGTH_SHORT).show()

fun Fragment.toast(text: CharSequence?) = (context ?: appCtx).toast(text)

fun toast(text: CharSequence?) = appCtx.toast(text)
