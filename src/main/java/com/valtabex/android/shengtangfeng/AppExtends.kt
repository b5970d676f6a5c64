/*
 * Extension functions that build and show AnyLayer dialogs and anchored popups, plus small view,
 * resource, locale and click helpers. Each dialog helper chains the same way: it sets a content
 * layout, a background, a gravity or an anchor alignment and the enter and exit animators, wires
 * views in bindData or click handlers, and ends with show(). Results go back through the caller's
 * lambda, often as an integer code for the tapped item, and most handlers call the lambda before
 * dismissing the layer. The last helper guards a click with a 500 ms debounce and the
 * Constant.IS_LOGIN flag, and it stores the action in App.loginFunc before opening LoginActivity
 * when the user is not logged in.
 */
package com.valtabex.android.shengtangfeng

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.shengtangfeng.ui.login.LoginActivity
import com.contrarywind.view.WheelView
import java.time.DayOfWeek
import java.time.temporal.WeekFields
import java.util.Locale
import per.goweii.anylayer.Align
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

/**
 * Bottom sheet listing visibility ranges in a RecyclerView driven by RangeAdapter. The default
 * rangeList has four entries, and only the third (index 2) is built with the extra true flag. The
 * caller's lambda receives the chosen range and the adapter's selected-index list. Default class
 * names are sample data, so real callers should pass their own.
 */
fun Context.showRangeDialog(
    rangeList: MutableList<RangeEntity> = mutableListOf(
        RangeEntity(R.mipmap.icon_gk, "公开：公开可见"),
        RangeEntity(R.mipmap.ic_range_friend, "好友：我的好友可见"),
        RangeEntity(R.mipmap.icon_bj, "班级：我的班级可见", true),
        RangeEntity(R.mipmap.ic_range_private, "私密：仅自己可见")
    ),
    classNameList: MutableList<String> = mutableListOf(
        "全部班级可见",
        "2020级1班",
        "2020级数学加强班",
        "2020级奋进小队班"
    ),
    defaultClass: String = "",
    selectIndex: Int = 0,
    i2: MutableList<Int> = mutableListOf(),
    func: (range: Int, selectedList: MutableList<Int>) -> Unit
) {

    // The dialog is tied to this Context and anchored to the bottom, with matching bottom slide-in
    // and slide-out animators.
    AnyLayer.dialog(this)
        .contentView(R.layout.dialog_select_range_layout)
        .backgroundResource(R.color.dialog_bg)
        .gravity(Gravity.BOTTOM)
        .contentAnimator(object : Layer.AnimatorCreator {
            override fun createInAnimator(target: View?): Animator {
                return AnimatorHelper.createBottomInAnim(target)
            }

            override fun createOutAnimator(target: View?): Animator {
                return AnimatorHelper.createBottomOutAnim(target)
            }

        })
        .bindData {
            // The close icon only dismisses, and func is not invoked on that path.
            it.getView<ImageView>(R.id.close).setOnClickListener { v ->
                it.dismiss()
            }
            // The RecyclerView needs a LayoutManager before it can lay out any rows, so a vertical
            // LinearLayoutManager is set before the adapter.
            it.getView<RecyclerView>(R.id.recyclerView).also { rv->
                rv.layoutManager = LinearLayoutManager(this)
                // classNameList is passed in two argument positions and i2 in another, and
                // RangeAdapter decides how each is used. The order of arguments must match its
                // constructor.
                RangeAdapter(
                    classNameList,
                    i2,
                    defaultClass,
                    this,
                    rangeList,
                    classNameList
                ).also { adapter ->
                    rv.adapter = adapter
                    // selectIndex is assigned after the adapter is attached to the RecyclerView,
                    // so the initial highlight depends on how RangeAdapter reacts to this setter.
                    adapter.selectIndex = selectIndex
                    adapter.setOnClickListener { range, selectedList ->
                        func.invoke(range, selectedList)
                        // Range 2 leaves the sheet open after the callback, so the caller can keep
                        // picking class entries. For example, range 0 calls func(0, list) and then
                        // closes the sheet.
                        if (range != 2) {
                            it.dismiss()
                        }
                    }
                }
            }

        }
        .show()
}

/**
 * [view]弹窗定位view
 */
fun showInitiateSessionDialog(
    view: View,
    func: (Int) -> Unit
) {
    // Popup anchored to view, placed below it and centred horizontally, sliding down from the top.
    // Item codes are 1 for startChat, 2 for createGroup and 3 for searchFriend. This helper has no
    // receiver, because AnyLayer.popup takes its context from the anchor view.
    AnyLayer.popup(view)
        .contentClip(true)
        .direction(Align.Direction.VERTICAL)
        .horizontal(Align.Horizontal.CENTER)
        .vertical(Align.Vertical.BELOW)
        .contentView(R.layout.dialog_initiate_session_layout)
        .backgroundResource(R.color.dialog_bg)
        .contentAnimator(object : Layer.AnimatorCreator {
            override fun createInAnimator(target: View): Animator {
                return AnimatorHelper.createTopInAnim(target)
            }

            override fun createOutAnimator(target: View): Animator {
                return AnimatorHelper.createTopOutAnim(target)
            }

        })
        .onClick(
            { layer, view ->
                func.invoke(1)
                // The callback runs before dismiss, so any UI it opens starts while the popup is
                // still closing.
                layer.dismiss()
            },
            R.id.startChat
        )
        .onClick(
            { layer, view ->
                func.invoke(2)
                layer.dismiss()
            },
            R.id.createGroup
        )
        .onClick(
            { layer, view ->
                func.invoke(3)
                layer.dismiss()
            },
            R.id.searchFriend
        )
        .show()
}

/**
 * 屏蔽管理员
 * [view]弹窗定位view
 */
fun AppCompatActivity.showGroupAdminDialog(
    view: View,
    showSetAdmin: Boolean,
    showAddPerson: Boolean = true,
    func: (Int) -> Unit
) {
    // Same anchored popup pattern, for group member actions. Codes are 1 for add, 2 for remove and
    // 3 for set admin. The two flags hide entries before the popup is first shown.
    AnyLayer.popup(view)
        .contentClip(true)
        .direction(Align.Direction.VERTICAL)
        .horizontal(Align.Horizontal.CENTER)
        .vertical(Align.Vertical.BELOW)
        .contentView(R.layout.dialog_group_admin_layout)
        .backgroundResource(R.color.dialog_bg)
        .contentAnimator(object : Layer.AnimatorCreator {
            override fun createInAnimator(target: View): Animator {
                return AnimatorHelper.createTopInAnim(target)
            }

            override fun createOutAnimator(target: View): Animator {
                return AnimatorHelper.createTopOutAnim(target)
            }

        })
        .bindData {
            // GONE rather than INVISIBLE, so a hidden entry leaves no gap in the menu.
            it.getView<TextView>(R.id.setAdmin).visibility =
                if (showSetAdmin) View.VISIBLE else View.GONE
            it.getView<TextView>(R.id.addGroupMember).visibility =
                if (showAddPerson) View.VISIBLE else View.GONE
        }
        .onClick(
            { layer, view ->
                func.invoke(1)
                layer.dismiss()
            },
            R.id.addGroupMember
        )
        .onClick(
            { layer, view ->
                func.invoke(2)
                layer.dismiss()
            },
            R.id.removeGroupMember
        )
        .onClick(
            { layer, view ->
                func.invoke(3)
                layer.dismiss()
            },
            R.id.setAdmin
        )
        .show()
}

/**
 * 班级屏蔽管理员
 * [view]弹窗定位view
 */
fun AppCompatActivity.showClassAdminDialog(
    view: View,
    func: (Int) -> Unit
) {
    // Class admin popup. Codes are 1 for add, 2 for manage and 3 for delete. Every entry is always
    // visible, because bindData sets nothing.
    AnyLayer.popup(view)
        .contentClip(true)
        .direction(Align.Direction.VERTICAL)
        .horizontal(Align.Horizontal.CENTER)
        .vertical(Align.Vertical.BELOW)
        .contentView(R.layout.dialog_class_admin_layout)
        .backgroundResource(R.color.dialog_bg)
        .contentAnimator(object : Layer.AnimatorCreator {
            override fun createInAnimator(target: View): Animator {
                return AnimatorHelper.createTopInAnim(target)
            }

            override fun createOutAnimator(target: View): Animator {
                return AnimatorHelper.createTopOutAnim(target)
            }

        })
        .bindData {
        }
        .onClick(
            { layer, view ->
                func.invoke(1)
                layer.dismiss()
            },
            R.id.add
        )
        .onClick(
            { layer, view ->
                func.invoke(2)
                layer.dismiss()
            },
            R.id.manage
        )
        .onClick(
            { layer, view ->
                func.invoke(3)
                layer.dismiss()
            },
            R.id.delete
        )
        .show()
}

/**
 * [view]弹窗定位view
 */
fun AppCompatActivity.showFriendOperatingDialog(
    view: View,
    isTop: Boolean,
    func: (Int) -> Unit
) {
    // Friend chat actions. Codes are 1 for top, 2 for delete, 3 for black and 4 for report. The
    // same code 1 covers both pinning and unpinning, so the caller must use its own isTop value to
    // tell them apart.
    AnyLayer.popup(view)
        .contentClip(true)
        .direction(Align.Direction.VERTICAL)
        .horizontal(Align.Horizontal.CENTER)
        .vertical(Align.Vertical.BELOW)
        .contentView(R.layout.dialog_friend_operating_layout)
        .backgroundResource(R.color.dialog_bg)
        .contentAnimator(object : Layer.AnimatorCreator {
            override fun createInAnimator(target: View): Animator {
                return AnimatorHelper.createTopInAnim(target)
            }

            override fun createOutAnimator(target: View): Animator {
                return AnimatorHelper.createTopOutAnim(target)
            }

        })
        .onVisibleChangeListener(object : Layer.OnVisibleChangeListener {
            override fun onShow(layer: Layer) {
                // The label is set in onShow from the isTop value captured at call time, so it
                // cannot change while the popup is open.
                layer.getView<TextView>(R.id.top).text = if (isTop) "取消置顶" else "置顶聊天"
            }

            override fun onDismiss(layer: Layer?) {
            }
        })
        .onClick(
            { layer, view ->
                func.invoke(1)
                layer.dismiss()
            },
            R.id.top
        )
        .onClick(
            { layer, view ->
                func.invoke(2)
                layer.dismiss()
            },
            R.id.delete
        )
        .onClick(
            { layer, view ->
                func.invoke(3)
                layer.dismiss()
            },
            R.id.black
        )
        .onClick(
            { layer, view ->
                func.invoke(4)
                layer.dismiss()
            },
            R.id.report
        )
        .show()
}

/**
 * Shows a static layout centred over a dim background. No button is wired here, so it closes only
 * through AnyLayer's default outside-touch or back-key handling.
 */
fun AppCompatActivity.showSimpleDialog(resLayout: Int, ) {
    AnyLayer.dialog(this)
        .contentView(resLayout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .bindData { }
        .show()
}

fun AppCompatActivity.showSimpleDialog(
    resLayout: Int,
    dismissViewResId: Int,
) {
    // Same as the layout-only overload, with dismissViewResId wired to close the dialog.
    AnyLayer.dialog(this)
        .contentView(resLayout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .bindData { }
        .onClickToDismiss(dismissViewResId)
        .show()
}

fun AppCompatActivity.showSimpleDialog(
    resLayout: Int,
    dismissViewResId: Int,
    func: () -> Unit
) {
    // func is attached to the dismiss listener instead of a button, so it runs once for each
    // dismissal, whatever triggered it.
    AnyLayer.dialog(this)
        .contentView(resLayout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .onVisibleChangeListener(object : Layer.OnVisibleChangeListener {
            override fun onShow(layer: Layer) {}

            override fun onDismiss(layer: Layer) {
                func.invoke()
            }
        })
        .bindData { }
        .onClickToDismiss(dismissViewResId)
        .show()
}

/**
 * Confirmation dialog that puts hint into hint2. OK runs func and then dismisses. Cancel only
 * dismisses, without calling func.
 */
fun AppCompatActivity.showHintDialog(hint: String, func: () -> Unit) {
    AnyLayer.dialog(this)
        .contentView(R.layout.dialog_simple_layout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .bindData {
            it.getView<TextView>(R.id.hint2).text = hint
            it.getView<TextView>(R.id.ok).setOnClickListener { v ->
                func.invoke()
                it.dismiss()
            }
        }
        .onClickToDismiss(R.id.cancel)
        .show()
}

fun AppCompatActivity.showHintDialog(
    hint: String,
    func: () -> Unit,
    cancelFunc: () -> Unit
) {
    // Modal variant, with outside touches and the back key disabled so the user must press a
    // button. Cancel dismisses before cancelFunc, but OK calls func before dismissing, so the two
    // orders differ.
    AnyLayer.dialog(this)
        .contentView(R.layout.dialog_simple_layout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .cancelableOnTouchOutside(false)
        .cancelableOnClickKeyBack(false)
        .bindData {
            it.getView<TextView>(R.id.hint2).text = hint
            it.getView<TextView>(R.id.cancel).setOnClickListener { v ->
                it.dismiss()
                cancelFunc.invoke()
            }
            it.getView<TextView>(R.id.ok).setOnClickListener { v ->
                func.invoke()
                it.dismiss()
            }
        }
        .show()
}

fun AppCompatActivity.showHintDialog(
    func: (Layer) -> Unit
) {
    // Hands the raw Layer to the caller inside bindData. With outside touches and back both
    // disabled, the caller's code must call dismiss() itself or the dialog stays open.
    AnyLayer.dialog(this)
        .contentView(R.layout.dialog_simple_layout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .cancelableOnTouchOutside(false)
        .cancelableOnClickKeyBack(false)
        .bindData {
            func.invoke(it)
        }
        .show()
}

/**
 * Fragment version of the single-callback hint dialog. requireActivity() throws
 * IllegalStateException if the fragment is not attached.
 */
fun BaseFragment.showHintDialog(hint: String, func: () -> Unit) {
    AnyLayer.dialog(requireActivity())
        .contentView(R.layout.dialog_simple_layout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .bindData {
            it.getView<TextView>(R.id.hint2).text = hint
            it.getView<TextView>(R.id.ok).setOnClickListener { v ->
                func.invoke()
                it.dismiss()
            }
        }
        .onClickToDismiss(R.id.cancel)
        .show()
}

/**
 * Same flow as showHintDialog, but uses the untitled layout, whose text view id is hint instead of
 * hint2.
 */
fun AppCompatActivity.showHint2Dialog(hint: String, func: () -> Unit) {
    AnyLayer.dialog(this)
        .contentView(R.layout.dialog_no_title_layout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .bindData {
            it.getView<TextView>(R.id.hint).text = hint
            it.getView<TextView>(R.id.ok).setOnClickListener { v ->
                func.invoke()
                it.dismiss()
            }
        }
        .onClickToDismiss(R.id.cancel)
        .show()
}

fun BaseFragment.showHint2Dialog(hint: String, func: () -> Unit) {
    AnyLayer.dialog(requireActivity())
        .contentView(R.layout.dialog_no_title_layout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .bindData {
            it.getView<TextView>(R.id.hint).text = hint
            it.getView<TextView>(R.id.ok).setOnClickListener { v ->
                func.invoke()
                it.dismiss()
            }
        }
        .onClickToDismiss(R.id.cancel)
        .show()
}

/**
 * Single-line input dialog. The title goes into hint, and hint becomes the EditText placeholder.
 * The text is read only when OK is pressed and is passed on unvalidated, so it may be blank.
 */
fun AppCompatActivity.showEditDialog(title: String, hint: String, func: (String) -> Unit) {
    AnyLayer.dialog(this)
        .contentView(R.layout.dialog_simple_edit_layout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .bindData {
            it.getView<TextView>(R.id.hint).text = title
            val editText = it.getView<EditText>(R.id.editText)
            editText.hint = hint
            it.getView<TextView>(R.id.ok).setOnClickListener { v ->
                func.invoke(editText.text.toString())
                it.dismiss()
            }
        }
        .onClickToDismiss(R.id.cancel)
        .show()
}

/**
 * Fragment version of the input dialog. It must be called while the fragment is attached, because
 * of requireActivity().
 */
fun BaseFragment.showEditDialog(title: String, hint: String, func: (String) -> Unit) {
    AnyLayer.dialog(requireActivity())
        .contentView(R.layout.dialog_simple_edit_layout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .bindData {
            it.getView<TextView>(R.id.hint).text = title
            val editText = it.getView<EditText>(R.id.editText)
            editText.hint = hint
            it.getView<TextView>(R.id.ok).setOnClickListener { v ->
                func.invoke(editText.text.toString())
                it.dismiss()
            }
        }
        .onClickToDismiss(R.id.cancel)
        .show()
}

/**
 * Generic dialog where the caller fills the layout through onShow, which runs during bindData
 * before the dialog appears. dismissViewResId is still wired to close it.
 */
fun FragmentActivity.showSimpleDialog(
    resLayout: Int,
    dismissViewResId: Int,
    onShow: (Layer) -> Unit

) {
    AnyLayer.dialog(this)
        .contentView(resLayout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .bindData {
            onShow.invoke(it)
        }
        .onClickToDismiss(dismissViewResId)
        .show()
}

fun FragmentActivity.showSimpleDialog(
    resLayout: Int,
    onShow: (Layer) -> Unit

) {
    // Modal generic dialog with outside touches and back disabled and no dismiss button wired. The
    // onShow code must arrange its own dismiss.
    AnyLayer.dialog(this)
        .contentView(resLayout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .cancelableOnTouchOutside(false)
        .cancelableOnClickKeyBack(false)
        .bindData {
            onShow.invoke(it)
        }
        .show()
}


/**
 * Uses the nullable activity property rather than requireActivity(), unlike the other BaseFragment
 * overloads that take a layout and an onShow lambda.
 */
fun BaseFragment.showSimpleDialog(resLayout: Int) {
    AnyLayer.dialog(activity)
        .contentView(resLayout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .bindData { }
        .show()
}

/**
 * Fragment version of the caller-filled dialog, without a dismiss view. Default outside-touch and
 * back cancellation stay enabled.
 */
fun BaseFragment.showSimpleDialog(resLayout: Int, onShow: (Layer) -> Unit) {
    AnyLayer.dialog(requireActivity())
        .contentView(resLayout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .bindData {
            onShow.invoke(it)
        }
        .show()
}


fun BaseFragment.showSimpleDialog(
    resLayout: Int,
    dismissViewResId: Int,
    func: () -> Unit
) {
    // Calls func from the dismiss listener, like the activity overload with the same parameters.
    // Unlike that overload, it has no bindData step.
    AnyLayer.dialog(activity)
        .contentView(resLayout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .onVisibleChangeListener(object : Layer.OnVisibleChangeListener {
            override fun onShow(layer: Layer) {}

            override fun onDismiss(layer: Layer) {
                func.invoke()
            }
        })
        .onClickToDismiss(dismissViewResId)
        .show()
}

/**
 * Toast-like dialog with no dim background that closes itself 1500 ms after it appears.
 */
fun BaseFragment.showAutoDismissSimpleDialog(
    resLayout: Int,
) {
    AnyLayer.dialog(activity)
        .contentView(resLayout)
        .gravity(Gravity.CENTER)
        .onVisibleChangeListener(object : Layer.OnVisibleChangeListener {
            override fun onShow(layer: Layer) {
                // Handler() binds to the looper of the thread running onShow. The delayed dismiss
                // is posted whether or not the user has already closed the dialog.
                Handler().postDelayed({
                    layer.dismiss()
                }, 1500)
            }

            override fun onDismiss(layer: Layer) {}
        })
        .show()
}


/**
 * Anchored variant of the auto-dismiss dialog, placed to the right of anchorView, vertically
 * centred, sliding in from the left, and closed after 1500 ms.
 */
fun BaseFragment.showAutoDismissSimpleDialog(
    resLayout: Int,
    anchorView: View,
) {
    AnyLayer.popup(anchorView)
        .align(
            Align.Direction.HORIZONTAL,
            Align.Horizontal.TO_RIGHT,
            Align.Vertical.CENTER,
            false
        )
        .outsideInterceptTouchEvent(false)
        .contentView(resLayout)
        .contentAnimator(
            object : Layer.AnimatorCreator {
                override fun createInAnimator(target: View): Animator {
                    return AnimatorHelper.createLeftInAnim(target)
                }

                override fun createOutAnimator(target: View): Animator {
                    return AnimatorHelper.createLeftOutAnim(target)
                }
            }
        )
        .onVisibleChangeListener(object : Layer.OnVisibleChangeListener {
            override fun onShow(layer: Layer) {
                Handler().postDelayed({
                    layer.dismiss()
                }, 1500)
            }

            override fun onDismiss(layer: Layer) {}
        })
        .show()
}



/**
 * 单选
 */
fun Activity.showSingleSelector(
    list: MutableList<String>,
    determineListener: (String) -> Unit
) {
    // Bottom wheel picker that returns the chosen string. The list must be non-empty, because the
    // result is read as list[wv.currentItem] when the determine button is tapped.
    AnyLayer.dialog(this)
        .contentView(R.layout.dialog_single_wheel)
        .backgroundResource(R.color.dialog_bg)
        .gravity(Gravity.BOTTOM)
        .contentAnimator(object : Layer.AnimatorCreator {
            override fun createInAnimator(target: View?): Animator {
                return AnimatorHelper.createBottomInAnim(target)
            }

            override fun createOutAnimator(target: View?): Animator {
                return AnimatorHelper.createBottomOutAnim(target)
            }

        })
        .bindData {
            it.getView<WheelView>(R.id.wheelView1).also { wv ->
                wv.isCyclic = false
                wv.adapter = ArrayWheelAdapter<String>(list)
                it.getView<TextView>(R.id.determine).setOnClickListener { _ ->
                    determineListener.invoke(list[wv.currentItem])
                    it.dismiss()
                }
            }
        }
        .onClickToDismiss(R.id.cancel)
        .show()
}

/**
 * 单选
 */
fun Activity.showSingleIndexSelector(
    list: MutableList<String>,
    determineListener: (Int) -> Unit
) {
    // Same picker, but it returns the wheel position, from 0 to list.size - 1, instead of the
    // string.
    AnyLayer.dialog(this)
        .contentView(R.layout.dialog_single_wheel)
        .backgroundResource(R.color.dialog_bg)
        .gravity(Gravity.BOTTOM)
        .contentAnimator(object : Layer.AnimatorCreator {
            override fun createInAnimator(target: View?): Animator {
                return AnimatorHelper.createBottomInAnim(target)
            }

            override fun createOutAnimator(target: View?): Animator {
                return AnimatorHelper.createBottomOutAnim(target)
            }
        })
        .bindData {
            it.getView<WheelView>(R.id.wheelView1).also { wv ->
                wv.isCyclic = false
                wv.adapter = ArrayWheelAdapter<String>(list)
                it.getView<TextView>(R.id.determine).setOnClickListener { _ ->
                    determineListener.invoke(wv.currentItem)
                    it.dismiss()
                }
            }
        }
        .onClickToDismiss(R.id.cancel)
        .show()
}

/**
 * Fragment version of the index picker. It requires an attached fragment, because of
 * requireActivity().
 */
fun Fragment.showSingleIndexSelector(
    list: MutableList<String>,
    determineListener: (Int) -> Unit
) {
    AnyLayer.dialog(requireActivity())
        .contentView(R.layout.dialog_single_wheel)
        .backgroundResource(R.color.dialog_bg)
        .gravity(Gravity.BOTTOM)
        .contentAnimator(object : Layer.AnimatorCreator {
            override fun createInAnimator(target: View?): Animator {
                return AnimatorHelper.createBottomInAnim(target)
            }

            override fun createOutAnimator(target: View?): Animator {
                return AnimatorHelper.createBottomOutAnim(target)
            }
        })
        .bindData {
            it.getView<WheelView>(R.id.wheelView1).also { wv ->
                wv.isCyclic = false
                wv.adapter = ArrayWheelAdapter<String>(list)
                it.getView<TextView>(R.id.determine).setOnClickListener { _ ->
                    determineListener.invoke(wv.currentItem)
                    it.dismiss()
                }
            }
        }
        .onClickToDismiss(R.id.cancel)
        .show()
}

/**
 * Index picker that opens on position index. The adapter must be set before currentItem, so the
 * wheel has items to scroll to. For example, index 2 of ["a","b","c"] preselects "c".
 */
fun Fragment.showSingleIndexSelector(
    list: MutableList<String>, index: Int,
    determineListener: (Int) -> Unit
) {
    AnyLayer.dialog(requireActivity())
        .contentView(R.layout.dialog_single_wheel)
        .backgroundResource(R.color.dialog_bg)
        .gravity(Gravity.BOTTOM)
        .contentAnimator(object : Layer.AnimatorCreator {
            override fun createInAnimator(target: View?): Animator {
                return AnimatorHelper.createBottomInAnim(target)
            }

            override fun createOutAnimator(target: View?): Animator {
                return AnimatorHelper.createBottomOutAnim(target)
            }
        })
        .bindData {
            it.getView<WheelView>(R.id.wheelView1).also { wv ->
                wv.isCyclic = false
                wv.adapter = ArrayWheelAdapter<String>(list)
                wv.currentItem = index
                it.getView<TextView>(R.id.determine).setOnClickListener { _ ->
                    determineListener.invoke(wv.currentItem)
                    it.dismiss()
                }
            }
        }
        .onClickToDismiss(R.id.cancel)
        .show()
}
/**
 * Inflates the empty-state layout with a null parent, so the returned view is not attached to
 * anything. The caller adds it, for example as an adapter's empty view. The image is applied as a
 * background, so it stretches to the ImageView's bounds.
 */
fun Context.getEmptyView(image: Int, text: String): View {
    val view = View.inflate(this, R.layout.empty_data_layout, null)
    view.findViewById<TextView>(R.id.text).text = text
    view.findViewById<ImageView>(R.id.image).setBackgroundResource(image)
    return view
}

/**
 * Same as the Context version, inflated from the fragment's current activity.
 */
fun BaseFragment.getEmptyView(image: Int, text: String): View {
    val view = View.inflate(activity, R.layout.empty_data_layout, null)
    view.findViewById<TextView>(R.id.text).text = text
    view.findViewById<ImageView>(R.id.image).setBackgroundResource(image)
    return view
}

/**
 * Same as getEmptyView, but uses the empty_data_top_layout layout.
 */
fun BaseFragment.getTopEmptyView(image: Int, text: String): View {
    val view = View.inflate(activity, R.layout.empty_data_top_layout, null)
    view.findViewById<TextView>(R.id.text).text = text
    view.findViewById<ImageView>(R.id.image).setBackgroundResource(image)
    return view
}
/**
 * 设置可见
 */
fun View.makeVisible() {
    visibility = View.VISIBLE
}

/**
 * 设置不可见
 */
fun View.makeInVisible() {
    visibility = View.INVISIBLE
}

/**
 * 设置不见
 */
fun View.makeGone() {
    visibility = View.GONE
}

/**
 * dp转换为px
 */
fun dpToPx(dp: Int, context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        context.resources.displayMetrics
    ).toInt()
}

/**
 * ViewGroup 扩展，加载layout在 View中
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return context.getLayoutInflater().inflate(layoutRes, this, attachToRoot)
}

fun Context.getLayoutInflater() =
    LayoutInflater.from(this)

fun Context.getInputMethodManager(): InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

/**
 * Treats null as false, so null, false and true map to false, false and true.
 */
fun Boolean?.orFalse() = this ?: false

fun Context.getDrawableCompat(@DrawableRes drawable: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawable)
}

/** Returns a color associated with a particular resource ID.
 * 返回与特定资源ID关联的颜色。
 **/
fun Context.getColorCompat(@ColorRes color: Int): Int {
    return ContextCompat.getColor(this, color)
}

fun TextView.setTextColorRes(@ColorRes color: Int) =
    setTextColor(context.getColorCompat(color))

/**
 * Builds the week starting from the default locale's first day by rotating DayOfWeek.values(). For
 * example, a Sunday-first locale gives SUNDAY ordinal 6, so rhs is [SUNDAY] and lhs is
 * MONDAY..SATURDAY, and the result is SUNDAY, MONDAY, …, SATURDAY.
 */
fun daysOfWeekFromLocale(): Array<DayOfWeek> {
    val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    val daysOfWeek = DayOfWeek.values()
    // Order `daysOfWeek` array so that firstDayOfWeek is at the start.
    return if (firstDayOfWeek != DayOfWeek.MONDAY) {
        val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
        val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
        rhs + lhs
    } else {
        daysOfWeek
    }
}

/**
 * setCornerRadii takes eight values, an x and y radius per corner in the order top-left,
 * top-right, bottom-right, bottom-left. Each corner gets equal x and y values, so corners are
 * circular, and omitted corners stay square. A call with one positional Float resolves to
 * GradientDrawable's own setCornerRadius member instead of this extension.
 */
fun GradientDrawable.setCornerRadius(
    topLeft: Float = 0F,
    topRight: Float = 0F,
    bottomRight: Float = 0F,
    bottomLeft: Float = 0F
) {
    setCornerRadii(
        floatArrayOf(
            topLeft, topLeft,
            topRight, topRight,
            bottomRight, bottomRight,
            bottomLeft, bottomLeft
        )
    )
}

/**
 * Fragment version that hands the Layer to the caller. Unlike the activity overload, it leaves
 * outside-touch and back cancellation enabled.
 */
fun BaseFragment.showHintDialog(func: (Layer) -> Unit) {
    AnyLayer.dialog(requireActivity())
        .contentView(R.layout.dialog_simple_layout)
        .backgroundColorRes(R.color.dialog_bg)
        .gravity(Gravity.CENTER)
        .bindData {
            func.invoke(it)
        }
        .show()
}

/**
 * Wraps func in a debounced click listener that runs it at once when logged in. Otherwise it
 * stores func in App.loginFunc, replacing any earlier pending action, and starts LoginActivity.
 */
fun  View.setLoggedOnClickListener(func: () -> Unit){

    // time is captured per listener. Starting at 0 makes the first click's gap huge, so the first
    // click is never ignored.
    var time : Long = 0
    setOnClickListener {
        val mils =  System.currentTimeMillis() - time
        // time is updated before the check, so ignored clicks also restart the window. With clicks
        // at t, t+300 and t+700, both later ones are dropped, because each gap is under 500 ms.
        time = System.currentTimeMillis()
        if (mils < 500) {
            return@setOnClickListener
        }
        if(Constant.IS_LOGIN){
            func.invoke()
        }else{
            App.loginFunc = func
            Internals.internalStartActivity(this.context, LoginActivity::class.java)
        }
    }
}
