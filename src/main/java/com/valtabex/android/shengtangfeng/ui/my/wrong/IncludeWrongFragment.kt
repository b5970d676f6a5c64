/*
 * Shows the user's wrong-question lists as one ViewPager page per subject, with a time filter that
 * narrows what is shown. When the view is created, the subject list is fetched through the view
 * model, and a tab, title and child fragment are built for each subject. The filter popup offers
 * four preset periods or a custom range picked on a calendar dialog. Every choice is posted as a
 * WRONG_TIME_REFRESH event carrying a TimeEntity. The fields selectedIndex, startDate and endDate
 * hold the filter state across popup openings: the click handlers write them and the adapter and
 * day binder read them when redrawing.
 */
package com.valtabex.android.shengtangfeng.ui.my.wrong

import android.animation.Animator
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.allen.library.shape.ShapeButton
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.postEvent
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.TimeEntity
import com.valtabex.android.shengtangfeng.daysOfWeekFromLocale
import com.valtabex.android.shengtangfeng.getColorCompat
import com.valtabex.android.shengtangfeng.getDrawableCompat
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeInVisible
import com.valtabex.android.shengtangfeng.makeVisible
import com.valtabex.android.shengtangfeng.setTextColorRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.tablayout.SlidingTabLayout
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.yearMonth
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.Align
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

//包含错题
class IncludeWrongFragment : BaseFragment() {
    companion object {
        /**
         * The empty apply block sets no arguments, so this is the same as calling the constructor.
         */
        fun newInstance() = IncludeWrongFragment().apply {}
    }

    //标题
    private var titles = mutableListOf<String>()

    //视图类列表
    private var fragments = mutableListOf<IncludeWrongChildFragment>()
    /**
     * The viewModels delegate scopes the view model to this fragment, so it lives as long as the
     * fragment does.
     */
    private val viewModel by viewModels<WrongViewModel>()
    /**
     * Holds 0 to 3 for the preset rows of the filter list, or -1 after the custom range row is
     * tapped. FilterAdapter.convert reads it to color rows, and onShow reads it to decide whether
     * the custom row is shown in red.
     */
    var selectedIndex = 0
    private val today = LocalDate.now()

    /**
     * Stays null until the first in-month day is tapped in the calendar. The OK button and the day
     * binder read it, and it keeps its value when the dialog is closed and opened again.
     */
    private var startDate: LocalDate? = null
    /**
     * Only ever set to a date later than startDate, and cleared back to null whenever a new start
     * date is chosen.
     */
    private var endDate: LocalDate? = null

    /**
     * Used both for the start and end labels in the dialog and for the date strings sent in the
     * TimeEntity, so both show the same text.
     */
    private val headerDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    /**
     * Lazy so that requireContext is only called once the fragment is attached. The cast throws if
     * the resource is not a GradientDrawable.
     */
    private val startBackground : GradientDrawable by lazy{
        requireContext().getDrawableCompat(R.drawable.date_selected_bg_start) as GradientDrawable
    }
    private val endBackground : GradientDrawable by lazy{
        requireContext().getDrawableCompat(R.drawable.date_selected_bg_end) as GradientDrawable
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_include_wrong, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<FrameLayout>(R.id.filter).setOnClickListener {
            showFilterDialog()
        }

        initViewPager()
    }

    //初始化viewpager
    private fun initViewPager() {
        // The callback gets the subject list in it.data. Titles and fragments are mapped from the
        // same list in the same order, so position i in both refers to the same subject.
        viewModel.getSelfIncorrectSubject {
            titles = it.data.map { it.name }.toMutableList()
            fragments =
                it.data.map { IncludeWrongChildFragment.newInstance(it.id) }.toMutableList()
            // A new adapter is set on every call, built on childFragmentManager because the pages
            // are nested in this fragment. With this behavior, only the page on screen reaches the
            // resumed state.
            requireView().findViewById<ViewPager>(R.id.vp2)
                .adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence {
                    return titles[position]
                }
            }
            // Runs after the adapter is set, so the tab strip can read its labels from
            // getPageTitle.
            requireView().findViewById<SlidingTabLayout>(R.id.tab2)
                .setViewPager(requireView().findViewById<ViewPager>(R.id.vp2))
        }
    }

    //时间选择dialog
    private fun showFilterDialog() {
        // Popup anchored below topLayout and centered on it horizontally, sliding in from the top.
        AnyLayer.popup(requireView().findViewById<RelativeLayout>(R.id.topLayout))
            .contentClip(true)
            .direction(Align.Direction.VERTICAL)
            .horizontal(Align.Horizontal.CENTER)
            .vertical(Align.Vertical.BELOW)
            .inside(true)
            .contentView(R.layout.popup_filter_layout)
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
                    // onShow builds a new list, adapter and listeners each time the popup appears,
                    // so it always reflects the current selectedIndex.
                    val rv = layer.getView<RecyclerView>(R.id.rv)
                    rv.layoutManager = LinearLayoutManager(requireContext())
                    val customDateText = layer.getView<TextView>(R.id.customDateText)
                    // The row positions 0 to 3 are the values selectedIndex takes for these four
                    // presets.
                    val adapter = FilterAdapter(mutableListOf("全部", "本周", "本月", "本学期"))
                    // FilterAdapter sets selectedIndex to the tapped row before calling this
                    // listener, so selectedIndex already equals the tapped index here.
                    adapter.setOnClickListener {
                        //全部
                        if (selectedIndex == 0) {
                            // Row 0 sends a TimeEntity with all three fields null. Rows 1 to 3
                            // send their index in the first field, with both dates null.
                            postEvent(
                                EventMessage.EventState.WRONG_TIME_REFRESH, TimeEntity(
                                    null,
                                    null,
                                    null
                                )
                            )
                        } else {
                            postEvent(
                                EventMessage.EventState.WRONG_TIME_REFRESH, TimeEntity(
                                    selectedIndex,
                                    null,
                                    null
                                )
                            )
                        }
                        // A preset is now the active choice, so the custom range row goes back to
                        // the default color.
                        customDateText.setTextColorRes(R.color.color222)
                        layer.dismiss()
                    }
                    rv.adapter = adapter
                    // Keeps the custom range row red when the last choice made was the custom
                    // range.
                    if (selectedIndex == -1) {
                        customDateText.setTextColorRes(R.color.red)
                    }
                    layer.getView<FrameLayout>(R.id.customDate)
                        .setOnClickListener {
                            // -1 matches no row position, so the redraw paints every preset row in
                            // color222.
                            selectedIndex = -1
                            adapter.notifyDataSetChanged()
                            customDateText.setTextColorRes(R.color.red)
                            layer.dismiss()
                            // The popup is dismissed first, then the calendar dialog opens from
                            // the bottom.
                            showDateSelector()
                        }
                }

                override fun onDismiss(layer: Layer) {

                }

            })
            .show()
    }

    //日期选择dialog
    private fun showDateSelector() {
        AnyLayer.dialog(requireContext())
            .contentView(R.layout.dialog_date_selector_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.BOTTOM)
            .contentAnimator(object : Layer.AnimatorCreator {
                override fun createInAnimator(target: View): Animator {
                    return AnimatorHelper.createBottomInAnim(target)
                }

                override fun createOutAnimator(target: View): Animator {
                    return AnimatorHelper.createBottomOutAnim(target)
                }

            })
            .bindData { layer ->
                val exFiveCalendar = layer.getView<CalendarView>(R.id.customCalendar)
                val exFiveStartDate = layer.getView<TextView>(R.id.startDate)
                val exFiveEndDate = layer.getView<TextView>(R.id.endDate)
                val exFiveDateYear = layer.getView<TextView>(R.id.dateText)
                val exFiveDateOkBtn = layer.getView<ShapeButton>(R.id.okBtn)
                val icon2 = layer.getView<ImageView>(R.id.before2)
                val icon1 = layer.getView<ImageView>(R.id.before1)
                val iconA2 = layer.getView<ImageView>(R.id.after2)
                val iconA1 = layer.getView<ImageView>(R.id.after1)
                // Posts 0 in the first field along with both dates formatted. The button is
                // recolored but never disabled, so a date that is still null is sent as null.
                exFiveDateOkBtn.setOnClickListener {
                    layer.dismiss()
                    //刷新数据
                    postEvent(
                        EventMessage.EventState.WRONG_TIME_REFRESH, TimeEntity(
                            0,
                            startDate?.let { headerDateFormatter.format(it) },
                            endDate?.let { headerDateFormatter.format(it) }
                        )
                    )
                }
                // The first day of the locale's week becomes the first column of the calendar.
                val daysOfWeek = daysOfWeekFromLocale()
                val currentMonth = YearMonth.now()
                // Tracks the month the arrow buttons aim at. Swiping the calendar does not change
                // it, so an arrow moves relative to the last arrow target, not to the month on
                // screen.
                var iniMonth = currentMonth
                // The calendar covers 21 months: from ten months before the current month to ten
                // months after it.
                val startMonth = currentMonth.minusMonths(10)
                val endMonth = currentMonth.plusMonths(10)
                exFiveCalendar.setup(startMonth, endMonth, daysOfWeek.first())
                exFiveCalendar.scrollToMonth(currentMonth)
                // The header follows scrolling. For example, year Y and month 3 gives "Y 年 3 月".
                exFiveCalendar.monthScrollListener = { month ->
                    exFiveDateYear.text = "${month.yearMonth.year} 年 ${month.yearMonth.monthValue} 月"
                }
                // The double arrows move two months and the single arrows move one. iniMonth
                // itself is not limited to the setup range.
                icon2.setOnClickListener {
                    iniMonth = iniMonth.minusMonths(2)
                    exFiveCalendar.scrollToMonth(iniMonth)
                }
                icon1.setOnClickListener {
                    iniMonth = iniMonth.minusMonths(1)
                    exFiveCalendar.scrollToMonth(iniMonth)
                }
                iconA2.setOnClickListener {
                    iniMonth = iniMonth.plusMonths(2)
                    exFiveCalendar.scrollToMonth(iniMonth)
                }
                iconA1.setOnClickListener {
                    iniMonth = iniMonth.plusMonths(1)
                    exFiveCalendar.scrollToMonth(iniMonth)
                }

                // A local class, so it can reach the dialog's views and the fragment's startDate
                // and endDate directly.
                class DayViewContainer(view: View) : ViewContainer(view) {
                    // Will be set when this container is bound. See the dayBinder.
                    lateinit var day: CalendarDay
                    val exFourDayText: TextView = view.findViewById(R.id.exFourDayText)
                    val exFourRoundBgView: View = view.findViewById(R.id.exFourRoundBgView)
                    val startIcon: LinearLayout = view.findViewById(R.id.startIcon)
                    val endIcon: LinearLayout = view.findViewById(R.id.endIcon)

                    init {
                        view.setOnClickListener {
                            // Days shown from the previous or next month ignore taps.
                            if (day.owner == DayOwner.THIS_MONTH) {
                                val date = day.date
                                // Selection rules, with start on the 10th: tapping the 15th sets
                                // the end to the 15th. Tapping the 5th, or any day once both dates
                                // are set, makes that day the new start and clears the end.
                                // Tapping the 10th again changes nothing. If no start is set, the
                                // tapped day becomes the start.
                                if (startDate != null) {
                                    if ((date < startDate!!) || (startDate != null && endDate != null)) {
                                        startDate = date
                                        endDate = null
                                    } else if (date != startDate) {
                                        endDate = date
                                    }
                                } else {
                                    startDate = date
                                }
                                // A missing date shows as an empty label.
                                exFiveStartDate.text = startDate?.let { headerDateFormatter.format(it) } ?: ""
                                exFiveEndDate.text = endDate?.let { headerDateFormatter.format(it) } ?: ""
                                // The OK button turns red only when both ends are set, and grey
                                // (color_d0) otherwise.
                                if (startDate != null && endDate != null) {
                                    exFiveDateOkBtn.shapeBuilder?.setShapeSolidColor(
                                        requireContext().getColorCompat(R.color.red)
                                    )?.into(
                                        exFiveDateOkBtn
                                    )
                                } else {
                                    exFiveDateOkBtn.shapeBuilder?.setShapeSolidColor(
                                        requireContext().getColorCompat(
                                            R.color.color_d0
                                        )
                                    )?.into(
                                        exFiveDateOkBtn
                                    )
                                }
                                // Rebinds every visible day, so the binder repaints the range.
                                exFiveCalendar.notifyCalendarChanged()
                            }
                        }
                    }
                }

                exFiveCalendar.dayBinder = object : DayBinder<DayViewContainer> {
                    override fun create(view: View) = DayViewContainer(view)
                    // The same containers are reused for different days, so day is reassigned and
                    // every view is reset before styling.
                    override fun bind(container: DayViewContainer, day: CalendarDay) {
                        container.day = day
                        val textView = container.exFourDayText
                        val roundBgView = container.exFourRoundBgView
                        val leftIcon = container.startIcon
                        val rightIcon = container.endIcon
                        textView.text = null
                        textView.background = null
                        roundBgView.makeInVisible()
                        leftIcon.makeGone()
                        rightIcon.makeGone()
                        // Copied to locals so the comparisons below smart-cast and read a single,
                        // fixed snapshot.
                        val sDate = startDate
                        val eDate = endDate

                        textView.text = day.day.toString()
                        if (day.owner == DayOwner.THIS_MONTH) {
                            when {
                                // Case order matters here. endDate is always later than startDate,
                                // so a day never matches both the start case and the end case. A
                                // start with no end gets the single round background. A start with
                                // an end gets the half background and the left icon.
                                day.date == sDate && eDate == null -> {
                                    textView.setTextColorRes(R.color.white)
                                    roundBgView.makeVisible()
                                    roundBgView.setBackgroundResource(R.drawable.date_selected_bg_start)
                                }
                                day.date == sDate -> {
                                    textView.setTextColorRes(R.color.white)
                                    textView.background = startBackground
                                    roundBgView.makeVisible()
                                    roundBgView.setBackgroundResource(R.drawable.date_selected_bg_start2)
                                    leftIcon.makeVisible()
                                }
                                // Only days strictly between the ends get the center band, and the
                                // ends keep their own styling.
                                sDate != null && eDate != null && day.date > sDate && day.date < eDate -> {
                                    textView.setTextColorRes(R.color.color222)
                                    textView.setBackgroundResource(R.drawable.date_selected_bg_center)
                                }
                                day.date == eDate -> {
                                    textView.setTextColorRes(R.color.white)
                                    textView.background = endBackground
                                    roundBgView.makeVisible()
                                    roundBgView.setBackgroundResource(R.drawable.date_selected_bg_end2)
                                    rightIcon.makeVisible()
                                }
                                else -> textView.setTextColorRes(R.color.color222)
                            }
                        } else {
                            // Days from neighboring months are grey, and they are banded only when
                            // the selected range crosses a month boundary.
                            textView.setTextColorRes(R.color.color_be)

                            // Date that is in the previous month or next month.
                            if (sDate != null && eDate != null) {
                                // Leading days from the previous month are banded when
                                // isInDateBetween accepts them, and trailing next-month days when
                                // isOutDateBetween does.
                                if (day.owner == DayOwner.PREVIOUS_MONTH &&
                                    isInDateBetween(day.date, sDate, eDate)
                                ) {
                                    textView.setBackgroundResource(R.drawable.date_selected_bg_center)
                                }
                                if (day.owner == DayOwner.NEXT_MONTH &&
                                    isOutDateBetween(day.date, sDate, eDate)
                                ) {
                                    textView.setBackgroundResource(R.drawable.date_selected_bg_center)
                                }

                            }
                        }
                    }
                }
            }
            .onClickToDismiss(R.id.closeDialog)
            .show()
    }

    //判断是否在上个月的时间范围内
    private fun isInDateBetween(inDate: LocalDate, startDate: LocalDate, endDate: LocalDate): Boolean {
        // A range inside one month never reaches the leading or trailing cells.
        if ((startDate.yearMonth == endDate.yearMonth)) {
            return false
        }
        // Returns true for any day in the start month without comparing it to the start date
        // itself.
        if (inDate.yearMonth == startDate.yearMonth) {
            return true
        }
        // Takes the first day of the month after inDate, which is the month whose grid shows this
        // cell. Example: range from day 20 of month M to day 10 of month M+2, for a trailing M+1
        // day shown in the M+2 grid. Its month is not M, and the first of M+2 lies in the range
        // and is not the start, so the result is true.
        val firstDate = inDate.plusMonths(1).yearMonth.atDay(1)
        return firstDate >= startDate && firstDate <= endDate && startDate != firstDate
    }

    //判断是否在下个月的时间范围内
    private fun isOutDateBetween(outDate: LocalDate, startDate: LocalDate, endDate: LocalDate): Boolean {
        // Mirror of isInDateBetween for the trailing next-month cells in a grid.
        if ((startDate.yearMonth == endDate.yearMonth)) {
            return false
        }
        // Returns true for any day in the end month without comparing it to the end date.
        if (outDate.yearMonth == endDate.yearMonth) {
            return true
        }
        // Takes the last day of the month before outDate, which is the month whose grid shows this
        // cell. Example: range from day 20 of month M to day 10 of month M+2, for a leading M+1
        // day shown in the M grid. The last day of M lies in the range and is not the end, so the
        // result is true.
        val lastDate = outDate.minusMonths(1).yearMonth.atEndOfMonth()
        return lastDate >= startDate && lastDate <= endDate && endDate != lastDate
    }

    /**
     * Declared inner so it can read and write selectedIndex and call requireContext.
     */
    private inner class FilterAdapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_filter_layout, list) {
        private var clickListener: ((index: Int) -> Unit)? = null
        fun setOnClickListener(listener: (index: Int) -> Unit) {
            clickListener = listener
        }

        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<TextView>(R.id.text).text = item
            // The row whose layout position equals selectedIndex gets the selected_class color,
            // and all other rows get color222.
            if (selectedIndex == holder.layoutPosition) {
                holder.getView<TextView>(R.id.text).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.selected_class
                    )
                )
            } else {
                holder.getView<TextView>(R.id.text)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.color222))
            }
            holder.itemView.setOnClickListener {
                // selectedIndex is updated before the listener runs, because the listener in
                // onShow branches on it.
                selectedIndex = holder.layoutPosition
                notifyDataSetChanged()
                clickListener?.invoke(holder.layoutPosition)
            }
        }
    }
}
