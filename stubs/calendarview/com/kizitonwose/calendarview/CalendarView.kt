// Stands in for CalendarView 1.x's CalendarView (library not served here): a horizontally paged month
// calendar on a RecyclerView. Each month is a 6 x 7 grid of day cells, inflated from the layout given by the
// view's `cv_dayViewResource` attribute, with the leading/trailing days of the neighbouring months.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.DayOfWeek
import java.time.YearMonth

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            adapter?.notifyDataSetChanged()
        }

    var monthScrollListener: ((CalendarMonth) -> Unit)? = null

    private val dayViewResource: Int = attrs?.let { a ->
        (0 until a.attributeCount).firstOrNull { a.getAttributeName(it) == "cv_dayViewResource" }
            ?.let { a.getAttributeResourceValue(it, 0) }
    } ?: 0
    private var startMonth: YearMonth = YearMonth.now()
    private var monthCount = 0
    private var firstDayOfWeek: DayOfWeek = DayOfWeek.SUNDAY
    private var lastReported: YearMonth? = null
    private val pager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    init {
        layoutManager = pager
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) reportMonth()
            }
        })
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        this.startMonth = startMonth
        this.monthCount = (endMonth.year - startMonth.year) * 12 + endMonth.monthValue - startMonth.monthValue + 1
        this.firstDayOfWeek = firstDayOfWeek
        adapter = MonthAdapter()
    }

    fun scrollToMonth(month: YearMonth) {
        val index = (month.year - startMonth.year) * 12 + month.monthValue - startMonth.monthValue
        if (index !in 0 until monthCount) return
        pager.scrollToPositionWithOffset(index, 0)
        post { reportMonth(index) }
    }

    fun notifyCalendarChanged() {
        adapter?.notifyDataSetChanged()
    }

    private fun reportMonth(index: Int = pager.findFirstCompletelyVisibleItemPosition()
        .takeIf { it != NO_POSITION } ?: pager.findFirstVisibleItemPosition()) {
        if (index == NO_POSITION) return
        val month = startMonth.plusMonths(index.toLong())
        if (month == lastReported) return
        lastReported = month
        monthScrollListener?.invoke(CalendarMonth(month))
    }

    private class MonthHolder(view: LinearLayout, val cells: List<View>) : ViewHolder(view)

    private inner class MonthAdapter : Adapter<MonthHolder>() {
        override fun getItemCount() = monthCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val month = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
            val inflater = LayoutInflater.from(context)
            val cells = ArrayList<View>(42)
            repeat(6) {
                val row = LinearLayout(context)
                repeat(7) {
                    val cell = inflater.inflate(dayViewResource, row, false)
                    cell.layoutParams = LinearLayout.LayoutParams(0, cell.layoutParams.height, 1f)
                    row.addView(cell)
                    cells.add(cell)
                }
                month.addView(row, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
            return MonthHolder(month, cells)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            val binder = dayBinder as DayBinder<ViewContainer>? ?: return
            val month = startMonth.plusMonths(position.toLong())
            val first = month.atDay(1)
            val lead = (first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
            var date = first.minusDays(lead.toLong())
            for (cell in holder.cells) {
                val container = cell.tag as ViewContainer? ?: binder.create(cell).also { cell.tag = it }
                val owner = when {
                    date.isBefore(first) -> DayOwner.PREVIOUS_MONTH
                    date.month == first.month -> DayOwner.THIS_MONTH
                    else -> DayOwner.NEXT_MONTH
                }
                binder.bind(container, CalendarDay(date, owner))
                date = date.plusDays(1)
            }
        }
    }
}
