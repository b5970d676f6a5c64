package com.valtabex.android.shengtangfeng

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * The other call forms of the helpers in AppExtends.kt / AppKt.kt (receiver as first argument, or
 * as extension receiver).
 */
fun getColorCompat(context: Context, @ColorRes color: Int): Int = context.getColorCompat(color)

fun setTextColorRes(textView: TextView, @ColorRes color: Int) = textView.setTextColorRes(color)

fun getEmptyView(context: Context, image: Int, hintText: String): View = context.getEmptyView(image, hintText)

fun getEmptyView(fragment: Fragment, image: Int, hintText: String): View =
    fragment.requireActivity().getEmptyView(image, hintText)

fun makeVisible(view: View) = view.makeVisible()

fun makeInVisible(view: View) = view.makeInVisible()

fun makeGone(view: View) = view.makeGone()

fun showSingleSelector(activity: Activity, list: MutableList<String>, determineListener: (String) -> Unit) =
    activity.showSingleSelector(list, determineListener)

fun showSingleIndexSelector(activity: Activity, list: MutableList<String>, determineListener: (Int) -> Unit) =
    activity.showSingleIndexSelector(list, determineListener)

fun showSingleIndexSelector(fragment: Fragment, list: MutableList<String>, determineListener: (Int) -> Unit) =
    fragment.showSingleIndexSelector(list, determineListener)

fun showSingleIndexSelector(
    fragment: Fragment,
    list: MutableList<String>,
    index: Int,
    determineListener: (Int) -> Unit
) = fragment.showSingleIndexSelector(list, index, determineListener)

fun View.showInitiateSessionDialog(func: (Int) -> Unit) = showInitiateSessionDialog(this, func)

fun showClassAdminDialog(activity: AppCompatActivity, view: View, func: (Int) -> Unit) =
    activity.showClassAdminDialog(view, func)

fun Context.showRangeDialog(
    classNameList: MutableList<String>,
    scopeIndex: Int,
    scopeChildIndex: MutableList<Int>,
    func: (range: Int, selectedList: MutableList<Int>) -> Unit
) = showRangeDialog(classNameList = classNameList, selectIndex = scopeIndex, i2 = scopeChildIndex, func = func)

fun Int.isMy(): Boolean = isMy(this)
