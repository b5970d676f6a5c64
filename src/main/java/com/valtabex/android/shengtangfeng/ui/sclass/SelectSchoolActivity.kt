/*
 * Lets the user pick a school, filtered by search text and a province·city·district area, or
 * create a new school when the search text finds none. A location fix fills the area and starts
 * the first search. A three-level area picker, built from bundled province JSON off the main
 * thread, lets the user change the area. Every change of text or area, and each pull-to-refresh,
 * goes through onRefresh, which resets the page counter, and getData then loads pages into the
 * adapter. The Intent's type extra decides where a tapped school leads.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.amap.api.location.AMapLocation
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.entity.ProvinceEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.utils.ProvinceUtil
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.SelectSchoolAdapter
import com.valtabex.android.shengtangfeng.ui.sclass.student.StudentSelectClassActivity

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_select_school.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

import org.json.JSONArray

import splitties.toast.createToast

class SelectSchoolActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int) {
            val intent = Intent(context, SelectSchoolActivity::class.java).putExtra(TYPE, type)
            context.startActivity(intent)
        }

        private const val TYPE = "type"
    }

    /**
     * Stays null until a location callback delivers a fix. While it is null, tapping the area row
     * retries location instead of opening the picker.
     */
    private var location: AMapLocation? = null

    //城市选择器
    internal lateinit var citySelectPicker: OptionsPickerView<String>
    private val adapter: SelectSchoolAdapter by lazy {
        SelectSchoolAdapter()
    }
    private var type = 0
    internal val viewModel: ClassViewModel by viewModels()

    private lateinit var footerView: View
    private lateinit var footerText: TextView
    /**
     * Holds entities with ids from viewModel.getProvince and is used only to turn the province
     * name into an id when creating a school. While it is empty, the footer click does nothing.
     */
    private var provinceEntities: List<NameEntity> = mutableListOf()
    /**
     * Holds the last page requested, and 0 means none. getData increments it before each request,
     * so a refresh always asks for page 1.
     */
    private var pageNo = 0

    //省
    internal val provinceList: MutableList<ProvinceEntity> = mutableListOf()

    //选项1
    internal val options1Items = mutableListOf<String>()

    //选项2
    internal val options2Items = mutableListOf<MutableList<String>>()

    //选项3
    internal val options3Items = mutableListOf<MutableList<MutableList<String>>>()

    /**
     * These three fields form the current area filter, set by location or by the picker. They are
     * sent with every school query and matched by name when creating a school.
     */
    private var province = ""
    internal var city = ""
    internal var region = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_school)
        setActionBarTitle("选择所在学校")
        init()
        initRecyclerView()
        startLocation()
        relocation.setOnClickListener {
            startLocation()
        }
        // Returning false lets the editor carry on with its default handling after the search
        // action.
        searchEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyInput()
                onRefresh()
            }
            false
        }
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Each edit refreshes from page 1 and sets the footer label, for example 创建学校"一中".
            // Blank text removes the footer, so a school cannot be created without a name.
            // notifyDataSetChanged redraws the rows already shown with the new searchEditStr
            // before the new results arrive.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (s.isNotBlank()) {
                        footerText.text="创建学校\"$s\""
                        adapter.setFooterView(footerView)
                    } else {
                        adapter.removeFooterView(footerView)
                    }
                    onRefresh()
                    adapter.searchEditStr = s.toString()
                    adapter.notifyDataSetChanged()
                }
            }

        })

        //选项选择器
        citySelectPicker = OptionsPickerBuilder(
            this
        ) { options1, option2, options3, _ ->
            //返回的分别是三个级别的选中位置
            province = provinceList[options1].name
            city = provinceList[options1].city[option2].name
            // The third level is plain strings, so region comes from options3Items. For a city
            // with no areas, that list holds a single "", which makes region empty.
            region = options3Items[options1][option2][options3]
            area.text = "$province·$city·$region"
            // Storing the positions makes the picker reopen at the area just chosen.
            citySelectPicker.setSelectOptions(options1, option2, options3)
            onRefresh()
        }
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.red))
            .setTitleSize(14) //标题文字大小
            .setSubCalSize(16)
            .setTitleText("选择所在地区").build()
        // flowOn(Dispatchers.IO) runs the JSON parsing and the map step on IO. collect runs on
        // Main, so setPicker is only called on the UI thread after all three lists are filled.
        addJob(GlobalScope.launch(Dispatchers.Main) {
            flow {
                val dataList: MutableList<ProvinceEntity> = mutableListOf()
                val jsonData = ProvinceUtil.getJson(this@SelectSchoolActivity)
                val jsonArray = JSONArray(jsonData)
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val entity = Gson().fromJson(
                        jsonArray.optJSONObject(i).toString(),
                        ProvinceEntity::class.java
                    )
                    dataList.add(entity)
                }
                emit(dataList)
            }.map {
                options1Items.clear()
                provinceList.clear()
                provinceList.addAll(it)
                for (provinceEntity in it) {
                    options1Items.add(provinceEntity.name)
                    val options2 = mutableListOf<String>()
                    val options3 = mutableListOf<MutableList<String>>()
                    for (cityEntity in provinceEntity.city) {
                        val options = mutableListOf<String>()
                        options2.add(cityEntity.name)
                        // Adding "" for a city without areas keeps options3Items[i][j] present for
                        // every city, so the picker's third column and the index lookups stay
                        // aligned.
                        if (cityEntity.area.isNullOrEmpty()) {
                            options.add("")
                        } else {
                            options.addAll(cityEntity.area)
                        }
                        options3.add(options)
                    }
                    options2Items.add(options2)
                    options3Items.add(options3)
                }

            }.flowOn(Dispatchers.IO)
                .collect {
                    citySelectPicker.setPicker(options1Items, options2Items, options3Items)
                }

        })

        areaLayout.setOnClickListener {
            if (location != null) {
                closeSoftKeyInput()
                citySelectPicker.show()
            } else {
                startLocation()
            }
        }
    }

    private fun startLocation() {
        // The callback value may be null. Each area field then becomes "", and the location prompt
        // stays visible.
        location {
            location = it
            if (location != null) {
                locationLayout.makeGone()
            }
            this@SelectSchoolActivity.province = it?.province.orEmpty()
            this@SelectSchoolActivity.city = it?.city.orEmpty()
            this@SelectSchoolActivity.region = it?.district.orEmpty()
            area.text = "$province·$city·$region"
            // Only preselect when the located area exists in the loaded picker data
            val options1 = options1Items.indexOf(province)
            // If the picker data has not loaded yet, or the located province is missing, indexOf
            // returns -1 and nothing is preselected. The search still runs with the located names.
            if (options1 >= 0) {
                val options2 = options2Items[options1].indexOf(city)
                if (options2 >= 0) {
                    val options3 = options3Items[options1][options2].indexOf(region)
                    citySelectPicker.setSelectOptions(options1, options2, options3)
                }
            }

            onRefresh()
        }
    }

    /**
     * Once a class has been created, this screen closes. Every other event is ignored.
     */
    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.CREATE_CLASS_OK -> {
                finish()
            }
            else -> {
            }
        }
    }

    private fun init() {
        type = intent.getIntExtra(TYPE, 0)
        viewModel.getProvince {
            provinceEntities = it
        }
    }

    private fun initRecyclerView() {
        refreshLayout?.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The clicked item is read from this.adapter.data because the lambda's adapter parameter
        // shadows the field.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (type == 0) {
                CreateClassActivity.start(this, this.adapter.data[position])
            } else {
                StudentSelectClassActivity.start(this, this.adapter.data[position])
            }
        }
        // The footer is inflated once. The text watcher adds or removes this same view, and the
        // watcher is registered before the user can type.
        footerView = View.inflate(this, R.layout.footer_school_add_layout, null)
        footerView.setOnClickListener {
            // Resolve province, city and county ids by name, then create the school
            provinceEntities.find {
                it.name == province
            }?.let { provinceEntity ->
                viewModel.getCity(provinceEntity.id) {
                    it.find {
                        it.name == city
                    }?.let { cityEntity ->
                        viewModel.getCounty(cityEntity.id) {
                            it.find {
                                it.name == region
                            }?.let { regionEntity ->
                                viewModel.createSchool(provinceEntity.id, cityEntity.id, regionEntity.id, searchEdit.text.toString()) {
                                    createToast(it.message, Toast.LENGTH_SHORT).show()
                                    // Code 1000 is treated as success: the list refreshes and
                                    // class creation opens with the returned data. Otherwise only
                                    // the server message is shown.
                                    if (it.code == 1000) {
                                        onRefresh()
                                        CreateClassActivity.start(this@SelectSchoolActivity, it.data)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        footerText = footerView.findViewById<TextView>(R.id.text)
        // Loading more calls getData, which advances pageNo to the next page.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    /**
     * A stale response is dropped by comparing a snapshot with pageNo. Say page 2 is in flight
     * when the text changes: onRefresh sets pageNo to 0 and then 1. When the page-2 reply arrives,
     * 2 != 1, so it is ignored.
     */
    private fun getData() {
        pageNo += 1
        val page = pageNo
        viewModel.getSchools(searchEdit.text.toString(), province, city, region, pageNo) {
            if (page != pageNo) return@getSchools
            stopRefresh()
            // Page 1 replaces the list, and later pages are appended.
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // When the page just loaded equals totalPage, further loading is ended so the adapter
            // stops calling getData.
            if (it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    /**
     * Runs only for accepted responses. The spinner hides after an 800 ms delay, and load-more is
     * re-enabled and marked complete so the next scroll can fetch another page.
     */
    private fun stopRefresh() {
        refreshLayout?.postDelayed({ refreshLayout.isRefreshing = false }, 800)
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }
}
