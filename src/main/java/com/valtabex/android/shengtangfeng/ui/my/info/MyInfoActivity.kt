/*
 * Lets the user edit their profile and save it. The screen starts by loading the current user from
 * the view model into the form. Birthday, gender, region, avatar, parent phone and location
 * visibility are changed through pickers, dialogs and a switch, and submit reads the form back
 * into a request. Region data is parsed off the main thread into three index-aligned lists that
 * feed a cascading options picker. A new avatar is uploaded as soon as it is picked, and its
 * returned path is only sent to the server when the form is saved.
 */
package com.valtabex.android.shengtangfeng.ui.my.info

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.engine.GlideEngine
import com.valtabex.android.common.entity.ProvinceEntity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.getDateOfDay
import com.valtabex.android.common.isMobileNO
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.common.utils.ProvinceUtil
import com.valtabex.android.common.widget.edit.EditOption
import com.valtabex.android.common.widget.edit.EditTextDialog
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.isStudent
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.showSingleSelector
import com.google.gson.Gson
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONArray
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer
import splitties.toast.toast

class MyInfoActivity : BaseActionBarActivity() {

    private val viewModel: InfoViewModel by viewModels()

    /**
     * These four lists are parallel by index: options1Items[i] is the name of provinceList[i],
     * options2Items[i][j] is that province's j-th city, and options3Items[i][j] holds that city's
     * area names. The picker callback reads them with the selected positions.
     */
    val provinceList = ArrayList<ProvinceEntity>()
    val options1Items = ArrayList<String>()
    val options2Items = ArrayList<List<String>>()
    val options3Items = ArrayList<List<List<String>>>()

    /**
     * These hold the last region picker choice and stay empty until the user picks one, so submit
     * leaves province and city out unless a region was chosen on this screen.
     */
    private var province = ""
    private var city = ""
    private var region = ""

    /**
     * Holds the path returned by uploadImage. It is empty until an avatar has been picked and
     * uploaded, and submit only sends headImage when it is non-blank.
     */
    private var headImagePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_info)
        setActionBarTitle("编辑资料")
        setConfirmButtonOnClickListener("保存") {
            submit()
        }

        /* 时间选择器 */
        val pvTime = TimePickerBuilder(this) { date, v ->
            findViewById<TextView>(R.id.birthday).text = getDateOfDay(date)
        }
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.red))
            .setTitleSize(14)
            .setSubCalSize(16)
            .build()

        // The soft keyboard is closed first so the picker is not shown under a keyboard opened by
        // the name field.
        findViewById<ConstraintLayout>(R.id.birthdayLayout).setOnClickListener {
            closeSoftKeyInput(this)
            pvTime.show()
        }

        /* 性别选择器 */
        findViewById<ConstraintLayout>(R.id.genderLayout).setOnClickListener {
            closeSoftKeyInput(this)
            // The chosen label is written to the gender view; submit later maps "男" to "1" and any
            // other text to "2".
            showSingleSelector(this,  mutableListOf("男", "女")){
                findViewById<TextView>(R.id.gender).text = it
            }
        }


        /*  开启线程获取省市区数据source */
        val pvOptions = OptionsPickerBuilder(this) { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            val area = options3Items[options1][option2][options3]
            // Builds the display text from the three picked names, e.g. province "A", city "B",
            // area "C" gives "A B C". For a city with no areas the area is "", so the text ends in
            // a space.
            val tx =
                provinceList[options1].getName() + " " + provinceList[options1].getCity()[option2].getName() + " " + area
            findViewById<TextView>(R.id.address).text = tx
            province = provinceList[options1].getName()
            city = provinceList[options1].getCity()[option2].getName()
            region = area
        }
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.red))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("选择所在地区")
            .build<String>()
        // flowOn(Dispatchers.IO) applies to everything upstream, so both the JSON parsing and the
        // list building in map run on IO. Only collect, which hands the lists to the picker, runs
        // on the main dispatcher. The job is passed to addJob.
        addJob(GlobalScope.launch(Dispatchers.Main) {
            flow {
                val provinceData = ArrayList<ProvinceEntity>()
                val JsonData = ProvinceUtil.getJson(this@MyInfoActivity)
                val jsonArray = JSONArray(JsonData)
                // Each array element is converted back to a JSON string and parsed on its own by
                // Gson into a ProvinceEntity.
                for (i in 0 until jsonArray.length()) {
                    val provinceEntity = Gson().fromJson<ProvinceEntity>(
                        jsonArray.optJSONObject(i).toString(), ProvinceEntity::class.java
                    )
                    provinceData.add(provinceEntity)
                }
                emit(provinceData)
            }.map {
                options1Items.clear()
                provinceList.clear()

                provinceList.addAll(it)

                // Provinces, cities and areas are appended in the same loop order, so an index
                // into options1Items also indexes options2Items and options3Items.
                for (j in 0 until it.size) {
                    val options1Items_name = it[j].getName()
                    options1Items.add(options1Items_name)
                    val options2Items_List = ArrayList<String>()
                    val options3Items_List = ArrayList<List<String>>()
                    for (c in 0 until it[j].getCity().size) {
                        val options3Items_01 = ArrayList<String>()
                        val options2Items_name = it[j].getCity()[c].getName()
                        options2Items_List.add(options2Items_name)
                        if (it[j].getCity()[c]
                                .getArea() == null || it[j].getCity()[c].getArea().size == 0
                        ) {
                            // A city with a null or empty area list gets one "" entry, so the
                            // third column has a row and index 0 in the picker callback is valid.
                            options3Items_01.add("")
                        } else {
                            options3Items_01.addAll(it[j].getCity()[c].getArea())
                        }
                        options3Items_List.add(options3Items_01)
                    }
                    options2Items.add(options2Items_List)
                    options3Items.add(options3Items_List)
                }
            }.flowOn(Dispatchers.IO)
                .collect {
                    pvOptions.setPicker(options1Items, options2Items, options3Items)
                }
        })

        findViewById<ConstraintLayout>(R.id.addressLayout).setOnClickListener {
            closeSoftKeyInput(this)
            pvOptions.show()
        }

        findViewById<ConstraintLayout>(R.id.headImageLayout).setOnClickListener {

            // RxPermissions emits a single granted value for the combined request. The album opens
            // only when it is true, and its result returns through onActivityResult with
            // IMAGE_REQUEST_CODE.
            val disposable = mRxPermissions
                .request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe { granted ->
                    if (granted) {
                        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                            .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                            .start(Constant.IMAGE_REQUEST_CODE)
                    }
                }

            // The subscription is handed to the base activity through addDisposable.
            addDisposable(disposable)

        }

        // Fills the form from the server after all click handlers are in place.
        getData()

        findViewById<TextView>(R.id.parentPhone).setOnClickListener {
            EditTextDialog(this, EditOption(InputType.TYPE_CLASS_PHONE,"请输入家长手机号","提交")){
                // An invalid number leaves the shown phone unchanged and only shows a toast.
                if (isMobileNO(it)) {
                    findViewById<TextView>(R.id.parentPhone).text = it
                }else{
                    toast("请输入正确手机号")
                }
            }.showDialog()
        }

        // Tapping anywhere on the row flips the switch; submit reads its state as showLocation.
        findViewById<ConstraintLayout>(R.id.location).setOnClickListener {
            findViewById<SwitchCompat>(R.id.locationSwitch).isChecked =
                !findViewById<SwitchCompat>(R.id.locationSwitch).isChecked
        }
        // Non-students do not see the parent phone row. submit still reads that text view, which
        // then holds only what getData loaded.
        if (!isStudent()) {
            findViewById<ConstraintLayout>(R.id.parentPhoneLayout).makeGone()
        }
    }

    override fun onBackPressed() {
        // Back is intercepted with a confirm dialog that ignores outside taps and the back key, so
        // the user must pick one of its two buttons.
        AnyLayer.dialog(this)
            .contentView(R.layout.dialog_simple_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(false)
            .cancelableOnClickKeyBack(false)
            .bindData(object : Layer.DataBinder {
                override fun bindData(layer: Layer) {
                    layer.getView<TextView>(R.id.hint2).text = "是否保存本次修改的信息?"
                    layer.getView<TextView>(R.id.cancel).setOnClickListener {
                        // The cancel button leaves the screen. The ok button sends the current
                        // form and leaves once the save succeeds.
                        super@MyInfoActivity.onBackPressed()
                        layer.dismiss()
                    }
                    layer.getView<TextView>(R.id.ok).setOnClickListener {
                        // If submit stops on a blank name, the dialog still closes and the
                        // activity stays open with the toast shown.
                        submit()
                        layer.dismiss()
                    }
                }
            })
            .show()
    }

    private fun getData() {
        viewModel.getUserIndex { user ->
            loadImage(user.headImage, findViewById<CircleImageView>(R.id.headImage))
            findViewById<EditText>(R.id.name).setText(user.name)
            findViewById<TextView>(R.id.gender).text = user.sex.name
            findViewById<TextView>(R.id.birthday).text = user.birthDay
            // Only province and city are shown, with null parts replaced by "". For example, a
            // null province and city "X" gives " X ".
            findViewById<TextView>(R.id.address).text = "${user.province ?: ""} ${user.city ?: ""} "
            findViewById<TextView>(R.id.parentPhone).text = user.parentMobile
            // A showLocation value of 1 checks the switch; any other value leaves it unchecked.
            findViewById<SwitchCompat>(R.id.locationSwitch).isChecked = user.showLocation == 1
            findViewById<TextView>(R.id.userId).text = "我的ID: ${user.account}"
        }
    }

    fun submit() {
        // A blank nickname stops the save before any request is built.
        if (findViewById<EditText>(R.id.name).text.toString().isBlank()) {
            toast("请填写昵称")
            return
        }
        val map = mutableMapOf<String, String>()
        map.put("nickName", findViewById<EditText>(R.id.name).text.toString())
        // Any text other than "男", including an empty gender, is sent as "2".
        map.put("sex", if (findViewById<TextView>(R.id.gender).text.toString() == "男") "1" else "2")
        map.put("birthDay", findViewById<TextView>(R.id.birthday).text.toString())
        // Sends "1" when the switch is on and "0" when it is off.
        map.put("showLocation", if (!findViewById<SwitchCompat>(R.id.locationSwitch).isChecked) "0" else "1")
        // Optional fields are added only when non-blank, so an untouched avatar, no region pick,
        // or an empty parent phone leaves those keys out of the request.
        if (!headImagePath.isBlank()) {
            map.put("headImage", headImagePath)
        }
        if (!province.isBlank()) {
            map.put("province", province)
        }
        if (!city.isBlank()) {
            map.put("city", city)
        }
        if (!findViewById<TextView>(R.id.parentPhone).text.isBlank()) {
            map.put("parentMobile", findViewById<TextView>(R.id.parentPhone).text.toString())
        }
        // On success the server message is shown, UPDATE_INFO is posted for other screens, and the
        // activity finishes.
        viewModel.updateUserInfo(map.toRequestBody()) {
            toast(it.message)
            postEvent(EventMessage.EventState.UPDATE_INFO, "")
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only album results with data, RESULT_OK and the matching request code are handled.
        if (data != null && resultCode == RESULT_OK && requestCode == Constant.IMAGE_REQUEST_CODE) {
            val resultPhotos = data.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS)
            // Only the first selected photo is used. It is uploaded at once, and the returned path
            // is stored for submit and shown in the avatar view.
            if (resultPhotos.isNotEmpty()) {
                viewModel.uploadImage(resultPhotos[0].path) {
                    headImagePath = it
                    loadImage(it, findViewById<CircleImageView>(R.id.headImage))
                }
            }
        }
    }

}
