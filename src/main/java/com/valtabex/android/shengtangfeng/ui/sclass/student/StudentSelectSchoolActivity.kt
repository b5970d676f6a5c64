/*
 * Lets a student find a school by searching text plus a province, city and district, then opens
 * class selection for the tapped school. The area comes first from a location callback and later
 * from a three-level picker. Relocation, the search key, text changes, a picker choice, the
 * class-created event and pull to refresh all go through onRefresh, which resets pageNo so getData
 * requests page 1. Load-more calls getData directly for the next page. The picker's option lists
 * are built off the main thread from bundled area JSON, and startLocation looks its location up in
 * those same lists to preset the picker.
 */
package com.valtabex.android.shengtangfeng.ui.sclass.student

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.amap.api.location.AMapLocation
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.entity.CityEntity
import com.valtabex.android.common.entity.ProvinceEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.utils.ProvinceUtil
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.SelectSchoolAdapter
import com.valtabex.android.shengtangfeng.api.SchoolEntity
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_student_select_school.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONObject

//1学生选择学校，搜索，定位
class StudentSelectSchoolActivity : BaseActionBarActivity(),SwipeRefreshLayout.OnRefreshListener {
    private val adapter: SelectSchoolAdapter by lazy { SelectSchoolAdapter() }

    /**
     * Number of the last page requested, where 0 means none yet. onRefresh resets it, each getData
     * call increments it before requesting, and responses compare against it to drop stale
     * results.
     */
    private var pageNo = 0

    private val viewModel: ClassViewModel by viewModels()

    lateinit var citySelectPicker: OptionsPickerView<String>
    /**
     * These are parallel structures: options1Items[i] is the name of provinceList[i],
     * options2Items[i] holds its city names, and options3Items[i][j] holds the districts of city
     * j, with a single empty string when a city has none, so every index the picker returns
     * resolves.
     */
    val provinceList =  ArrayList<ProvinceEntity>()
    val options1Items = ArrayList<String>()
    val options2Items = ArrayList<List<String>>()
    val options3Items = ArrayList<List<List<String>>>()

    /**
     * Set by the location callback; while it stays null, tapping the district row retries location
     * instead of opening the picker.
     */
    private var location: AMapLocation? = null
    /**
     * Area filters passed to getSchools, filled either by the location callback or by the picker.
     */
    private var province = ""
    private var city = ""
    private var region = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_select_school)
        setActionBarTitle("班级")

        startLocation()

        this.relocation.setOnClickListener {
             startLocation()
        }



        initRecyclerView()
        // Pressing search hides the keyboard and reloads; returning false means the listener does
        // not consume the action.
        searchEdit.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                this.closeSoftKeyInput()
                onRefresh()
            }
            false
        }

        searchEdit.addTextChangedListener(object : TextWatcher {
            // Each change, including clearing the field, hands the text to the adapter, redraws
            // the rows and starts a new query from page 1.
            override fun afterTextChanged(p0: Editable?) {
                if(p0 != null) {
                    adapter.searchEditStr = p0.toString()
                    adapter.notifyDataSetChanged()
                    onRefresh()
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })



        // Picker indices select into provinceList, and the district into options3Items, so the
        // chosen names come from the same entries the options were built from (a city without
        // districts gives the empty entry). The choice is kept as the picker's default, and the
        // list reloads from page 1.
        citySelectPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            province =  provinceList[options1].name
            city =  provinceList[options1].city[options2].name
            region =  options3Items[options1][options2][options3]


            districtText.text = region
            citySelectPicker.setSelectOptions(options1,options2,options3);
            //重新获取数据
            onRefresh()
        })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.red))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("选择所在地区")
            .build()

        // Parses the area JSON and builds the option lists on the IO dispatcher, because flowOn
        // moves both the flow block and map there, then hands the lists to the picker on the main
        // thread in collect. Until this finishes the lists are empty, so startLocation's index
        // lookups find nothing and skip presetting the picker.
        GlobalScope.launch(Dispatchers.Main) {
            flow<ArrayList<ProvinceEntity>> {
                val list = ArrayList<ProvinceEntity>()
                val areaJsonData =
                    ProvinceUtil.getJson(this@StudentSelectSchoolActivity)
                val arr = JSONArray(areaJsonData)
                for (i in 0 until arr.length()) {
                    val jsonObject: JSONObject = arr.optJSONObject(i)
                    val read: ProvinceEntity =
                        Gson().fromJson(jsonObject.toString(), ProvinceEntity::class.java)
                    list.add(read)
                }

                emit(list)
            }.map { k ->
                options1Items.clear()
                provinceList.clear()
                provinceList.addAll(k)
                for (provinceEntity in k) {
                    options1Items.add(provinceEntity.name)
                    val options2 = ArrayList<String>()
                    val options3List = ArrayList<List<String>>()

                    for (cityEntity: CityEntity in provinceEntity.city) {
                        val options3 = ArrayList<String>()
                        options2.add(cityEntity.name)
                        if (cityEntity.area == null || cityEntity.area.size == 0) {
                            // 添加一个空的数据，防止数组越界
                            options3.add("")
                        } else {
                            options3.addAll(cityEntity.area)
                        }
                        options3List.add(options3)
                    }

                    options2Items.add(options2)
                    options3Items.add(options3List)
                }
            }.flowOn(Dispatchers.IO)
                .collect{
                    citySelectPicker.setPicker(options1Items, options2Items, options3Items)
                }

        }

        // The picker opens only after a location result exists; otherwise the tap runs location
        // again.
        this.districtLayout.setOnClickListener {
            if(location != null){
                this.closeSoftKeyInput()
                this.citySelectPicker.show()
            }else{
                startLocation()
            }
        }



    }

    private  fun startLocation(){
        // The callback receives a possibly null AMapLocation, overwrites the area filters with it,
        // presets the picker to the matching entries and reloads.
        this.location {
            this.location = it

            if(this.location != null){
                this.relocation.makeGone()
            }
            // When the location is null, these are empty, and so is the school query's area.
            this.districtText.text = it?.district.orEmpty()
            this.province = it?.province.orEmpty()
            this.city = it?.city.orEmpty()
            this.region = it?.district.orEmpty()
            // The picker is preset only when the located province is in options1Items and its city
            // is in that province's list, for example province index 3 and city index 0 select (3,
            // 0, district index). Lookups compare exact names, so a name spelled differently from
            // the JSON leaves the picker unchanged.
            val opt1Index =  this.options1Items.indexOf(this.province)
            if (opt1Index >= 0) {
                val opt2Index =  this.options2Items[opt1Index].indexOf(this.city)
                if (opt2Index >= 0) {
                    val opt3Index =   this.options3Items[opt1Index][opt2Index].indexOf(this.region)
                    this.citySelectPicker.setSelectOptions(opt1Index,opt2Index,opt3Index)
                }
            }
            //重新获取列表
            this.onRefresh()
        }
    }


    /**
     * A class-created event reloads the list from page 1.
     */
    override fun onEventMessage(message: EventMessage) {
        if(message.state == EventMessage.EventState.CREATE_CLASS_OK){
            this.onRefresh()
        }
    }
    private fun getData(){

        // The requested page is captured so the callback can ignore a response overtaken by a
        // later request: if page 2 is loading and the user refreshes, pageNo becomes 1 and the
        // page-2 result is dropped.
        pageNo++
        val page = pageNo
        this.viewModel.getSchools(searchEdit.text.toString(),this.province,this.city,this.region,pageNo) {
            if (page != pageNo) return@getSchools
            stopRefresh()
            // Page 1 replaces the adapter's rows; later pages append to them.
            if (pageNo == 1) {
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            // This runs after stopRefresh's loadMoreComplete, so the end state wins on the last
            // page; with totalPage 3, loading ends once page 3 arrives.
            if (it.totalPage == pageNo) {
                adapter.loadMoreModule.loadMoreEnd(false)
            }
        }
    }

    private fun initRecyclerView() {
        refreshLayout?.setOnRefreshListener(this)

        recyclerView.layoutManager = LinearLayoutManager(this)

        recyclerView.adapter = adapter

        // The cast assumes every row the adapter holds is a SchoolEntity, as the rows come only
        // from getSchools results.
        adapter.setOnItemClickListener { _, _, position ->
            StudentSelectClassActivity.start(this,adapter.data[position] as SchoolEntity)
        }
        // Load-more goes straight to getData, advancing from the current pageNo without a reset.
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }

        //不满一页时关闭加载更多
        adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    override fun onRefresh() {
        pageNo = 0
        getData()

    }

    /**
     * Hides the pull-to-refresh spinner after 800 ms and re-enables load more, which getData may
     * then mark as ended.
     */
    private fun stopRefresh() {
        refreshLayout?.apply {
            postDelayed({
                isRefreshing = false
            }, 800)
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreComplete()
    }


}
