/*
 * Composes a reply to a question, made of text (with a 200-character counter), images picked
 * through an album and a single recorded voice clip. Recording moves through `recordStatus`:
 * `recordViewRefresh` turns it into an icon and a recorder action, and the recorder's `onStop`
 * uploads the file and keeps its URL. Typing any text throws away the voice state, so a reply
 * carries either text or a voice clip, never both. `submit` builds a string map, uploads images
 * first when there are any, and then calls `post`. A response code of 1000 broadcasts
 * `COMMENT_SUBMIT` and closes the screen.
 */
package com.valtabex.android.shengtangfeng.ui.learn.question

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.viewModels
import com.valtabex.android.common.Constant
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.engine.GlideEngine
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.fix8Crash
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.loading
import com.valtabex.android.common.postEvent
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.common.utils.AudioPlayer
import com.valtabex.android.common.utils.AudioRecorderUtils
import com.valtabex.android.common.utils.SoftKeyBoardListener
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.common.widget.ImageBox
import com.valtabex.android.shengtangfeng.R
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable
import android.content.Intent
import java.io.File
import kotlinx.android.synthetic.main.activity_post_discuss.*
import splitties.toast.toast

class PostDiscussActivity : AppCompatActivity() {

    private lateinit var mRxPermissions: RxPermissions
    private val compositeDisposable = CompositeDisposable()
    private val viewModel: QuestionViewModel by viewModels()
    private val audioRecorderUtils = AudioRecorderUtils()
    /**
     * Record state: 0 is idle, 1 is recording and 2 is stopped. Each allowed click on `record`
     * adds one and wraps anything past 3 back to 2. Trace: 0→1 starts recording, 1→2 stops it, 2→3
     * matches no branch in `recordViewRefresh` so only playback is released, and 3→4 becomes 2 and
     * calls `stopRecord` again.
     */
    var recordStatus = 0
    /**
     * Whole seconds taken from the latest `onUpdate`; sent as `voiceTime` alongside the voice URL.
     */
    var voiceTime = 0
    private var audioFile: File? = null
    /**
     * Remote URL returned by the upload in `onStop`. Only a non-blank value makes `submit` include
     * voice fields.
     */
    var audioUrl = ""
    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On API 26 and later, orientation requests are ignored for an activity that
        // `isTranslucentOrFloating` reports as translucent or floating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.isTranslucentOrFloating()) {
            // translucent or floating activities keep their orientation
        } else {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before `super.onCreate` and `setContentView` so the inflated views pick
        // it up.
        setTheme(R.style.AppTheme)
        fix8Crash(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_discuss)
        SystemBarHelper.immersiveStatusBar(this, 0F)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        mRxPermissions = RxPermissions(this)
        back_layout.setOnClickListener {
            onBackPressed()
        }
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            // Showing the keyboard hides the voice panel and resets the state to 0. For state 0,
            // `recordViewRefresh` only swaps the icon and makes no recorder call.
            override fun keyBoardShow(height: Int) {
                voiceLayout.visibility = View.GONE
                recordStatus = 0
                recordViewRefresh()
            }

            override fun keyBoardHide(height: Int) {
            }

        })


        voice.setOnClickListener {
            closeSoftKeyInput(this)
            voiceLayout.visibility = View.VISIBLE

        }

        hideKeyBord.setOnClickListener {
            closeSoftKeyInput(this)
            voiceLayout.visibility = View.GONE
            recordStatus = 0
            recordViewRefresh()
        }
        audioLayout.setOnClickListener {
            AudioPlayer.mediaFilePlay(audioFile){

            }

        }

        // Clears every piece of voice state, cancels the recorder and resets the timer text, so
        // the next click on `record` starts from 0.
        deleteAudio.setOnClickListener {
            audioLayout.visibility = View.GONE
            voiceTime = 0
            audioUrl = ""
            audioFile = null
            audioRecorderUtils.cancelRecord()
            recordStatus = 0
            recordViewRefresh()
            recordTimer.text = "00:00/00:60"

        }
        audioRecorderUtils.setOnAudioStatusUpdateListener(object : AudioRecorderUtils.OnAudioStatusUpdateListener {
            /**
             * 更新音量大小
             */
            override fun onUpdate(db: Double, time: Long) {
                // Converts milliseconds to whole seconds for the label, e.g. 7450 ms → 7 →
                // "00:07/00:60", and 12000 ms → "00:12/00:60".
                val second = (time / 1000)
                voiceTime = second.toInt()
                recordTimer.text = "00:${if (second < 10) "0${second}" else "${second}"}/00:60"
            }

            /**
             * 停止录音
             */
            override fun onStop(filePath: String) {
                // The local file is kept for playback from `audioLayout`, while the uploaded
                // copy's URL is what gets submitted.
                audioFile = File(filePath)

                viewModel.uploadImage(filePath) {
                    audioUrl = it
                    voiceTimeText.text = "$voiceTime″"
                    // Clearing the text fires `afterTextChanged`, but its reset branch runs only
                    // for non-empty text, so the new clip survives this call.
                    content.setText("")
                    audioLayout1.visibility = View.VISIBLE
                    audioLayout.visibility = View.VISIBLE
                    recordStatus = 0
                    recordViewRefresh()
                    recordTimer.text = "00:00/00:60"
                }


            }

            override fun onFail() {
                recordStatus = 0
                recordViewRefresh()
                recordTimer.text = "00:00/00:60"
            }
        })
        // Both permissions must be granted; a denial leaves `recordStatus` unchanged.
        record.setOnClickListener {
            compositeDisposable.add(
                mRxPermissions.request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO

                ).subscribe {
                    if (it) {
                        recordStatus += 1
                        if (recordStatus > 3)
                            recordStatus = 2
                        recordViewRefresh()

                    }
                }
            )
        }
        imageBox.setOnImageClickListener(object : ImageBox.OnImageClickListener {
            override fun onImageClick(
                position: Int,
                url: String,
                realPath: String,
                realType: Int,
                iv: ImageView
            ) {
            }

            override fun onAddClick() {
                val observable = mRxPermissions.request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                compositeDisposable.add(
                    observable.subscribe {
                        if (it) {
                            // Opens the album with the camera enabled and at most nine pictures
                            // per pick. Results come back through `onActivityResult` under
                            // `Constant.IMAGE_REQUEST_CODE`.
                            EasyPhotos.createAlbum(this@PostDiscussActivity, true, GlideEngine.getInstance())
                                .setFileProviderAuthority("com.valtabex.android.shengtangfeng.fileprovider")
                                .setPictureCount(9)
                                .start(Constant.IMAGE_REQUEST_CODE)
                        }
                    }
                )

            }

            override fun onDeleteClick(position: Int, url: String, realPath: String, realType: Int) {
                imageBox.removeImage(position)


            }

        })
        // Releases playback and hides the panel before submitting.
        post.setOnClickListener {
            closeSoftKeyInput(this)
            AudioPlayer.audioRelease()
            voiceLayout.visibility = View.GONE
            submit()

        }
        content.addTextChangedListener(object : TextWatcher {
            // Keeps the counter current. Any non-empty text cancels recording and discards the
            // clip, its URL and its duration.
            override fun afterTextChanged(s: Editable?) {
                count.text = "${content.text.length}/200"
                if (content.text.isNotEmpty()) {
                    voiceLayout.visibility = View.GONE
                    audioLayout1.visibility = View.GONE
                    audioRecorderUtils.cancelRecord()
                    recordStatus = 0
                    voiceTime = 0
                    audioUrl = ""
                    audioFile = null
                    recordViewRefresh()
                    recordTimer.text = "00:00/00:60"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

    }

    private fun submit() {
        // With no text, no images and no local audio file, returns silently without showing the
        // loading dialog.
        if (content.text.isEmpty() && imageBox.allImages.isEmpty() && audioFile==null) {
            return
        }
        loading(this, true, "正在提交...")
        val params: MutableMap<String, String> = mutableMapOf()
        // The question id comes from the `"id"` extra; when the extra is missing it defaults to 0
        // and is sent as "0".
        params.put("questionId", intent.getIntExtra("id", 0).toString())
        // Whitespace-only text gets past the empty check above but is left out here. For example,
        // "  " with no images or audio posts only `questionId`.
        if (!content.text.isBlank()) {
            params["content"] = content.text.toString()
        }
        if (!audioUrl.isBlank()) {
            params["voice"] = audioUrl
            params["voiceTime"] = voiceTime.toString()
        }
        // Images are uploaded first and the callback's string goes in as `"images"` before
        // posting; otherwise the map is posted straight away.
        if (imageBox.allImages.isNotEmpty()) {
            viewModel.uploadImagesByString(imageBox.allImages) {
                params.put("images", it)
                post(params)
            }
        } else
            post(params)

    }

    fun post(map: Map<String, String>) {
        viewModel.submitComment(
            map.toRequestBody()
        ) {
            // The server message is always shown. Only code 1000 sends the `COMMENT_SUBMIT` event
            // and finishes the activity.
            toast(it.message)
            if (it.code == 1000) {
                postEvent(EventMessage.EventState.COMMENT_SUBMIT, "")
                finish()
            }
        }
    }

    fun recordViewRefresh() {
        // Every refresh stops any clip that is currently playing.
        AudioPlayer.audioRelease()
        when (recordStatus) {
            0 -> R.mipmap.ic_record.loadImage(record)
            1 -> R.mipmap.ic_record_time_out.loadImage(record)
            2 -> R.mipmap.ic_record_play.loadImage(record)
        }
        // Only states 1 and 2 drive the recorder: 1 starts recording and 2 stops it.
        when (recordStatus) {
            1 -> {
                audioRecorderUtils.startRecord()
            }
            2 -> {
                audioRecorderUtils.stopRecord()
            }
        }
    }

    override fun onDestroy() {
        // Clearing the disposables drops pending permission subscriptions, so their callbacks
        // cannot touch the views after destroy. An unfinished recording is cancelled.
        compositeDisposable.clear()
        audioRecorderUtils.cancelRecord()
        super.onDestroy()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent, as happens when the picker returns without data, ends handling early.
        if (data == null) {
            return
        }
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                Constant.IMAGE_REQUEST_CODE -> {
                    val resultPhotos: ArrayList<Photo> = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS)!!
                    if (resultPhotos.isNotEmpty()){
                        for (photo in resultPhotos) {
                            // `imageBox.count` is read for each photo and used both in the tag and
                            // as the third argument.
                            imageBox.addImageWithRealPathAndType(photo.path, "tag${imageBox.count}", imageBox.count)
                        }}
                }
            }
        }


    }

}
