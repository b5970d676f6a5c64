/*
 * Plays short sounds from raw resources, URLs or files through MediaPlayer instances that it
 * creates and tracks in mMediaPlayers. The vararg methods feed the ids through a Flowable that is
 * pulled one item at a time, so each clip starts only after the previous one completes plus an 800
 * ms pause. Delayed single plays and countdown subscriptions are kept in mCompositeDisposable,
 * which the URL and file methods and audioRelease clear. The URL and file methods call
 * audioRelease first, so only their new player keeps sounding.
 */
package com.valtabex.android.common.utils

import android.media.MediaPlayer
import android.net.Uri
import androidx.annotation.RawRes
import com.valtabex.android.common.AppApplication
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

object AudioPlayer {
    /**
     * Each player that starts in the methods below is appended here, so audioRelease can release
     * it.
     */
    internal val mMediaPlayers: MutableList<MediaPlayer?> = ArrayList()
    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()


    fun audioPlay(vararg rawRes: Int): AudioPlayer {
        // This is a one-element array so the subscriber and its completion listener can reach the
        // Subscription stored in onSubscribe.
        val subscriptions = arrayOfNulls<Subscription>(1)
        Flowable.create<Int>({ emitter ->
            for (i in rawRes) {
                emitter.onNext(i)
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Int> {
            override fun onSubscribe(s: Subscription) {
                subscriptions[0] = s
                // Asking for a single item is what serialises playback, because BUFFER holds the
                // remaining ids until the next request.
                s.request(1)
            }

            override fun onNext(rawRes: Int) {
                val mediaPlayer = arrayOfNulls<MediaPlayer?>(1)
                // MediaPlayer.create returns null when the source can't be prepared; that clip is
                // skipped.
                mediaPlayer[0] = MediaPlayer.create(AppApplication.instance.applicationContext, rawRes)
                if (mediaPlayer[0] == null) {
                    subscriptions[0]!!.request(1)
                    return
                }
                mMediaPlayers.add(mediaPlayer[0])
                mediaPlayer[0]!!.start()
                // With rawRes (a, b), b is requested only 800 ms after a finishes, and then
                // played.
                mediaPlayer[0]!!.setOnCompletionListener { mp ->
                    //释放资源，并对其置空
                    mediaPlayer[0]!!.release()
                    mediaPlayer[0] = null
                    // The next clip is requested after this pause, without blocking the thread
                    // delivering completion.
                    AndroidSchedulers.mainThread().scheduleDirect({ subscriptions[0]!!.request(1) }, 800, TimeUnit.MILLISECONDS)

                }
            }

            // Errors are ignored, so a failed sequence stops without notice.
            override fun onError(t: Throwable) {
            }

            override fun onComplete() {

            }
        })
        return this
    }

    /**
     * Delegates to the two-argument form with an 800 ms delay.
     */
    fun audioPlay(@RawRes rawRes: Int): AudioPlayer {
        audioPlay(rawRes, 800L)
        return this
    }

    fun audioPlay(@RawRes rawRes: Int, millis: Long?): AudioPlayer {
        // Clearing first cancels any delayed play still pending. If this is called twice within
        // the delay, only the later sound plays.
        mCompositeDisposable.clear()
        // millis must not be null, because the !! throws otherwise.
        mCompositeDisposable.add(
                Observable.just(rawRes).delay(millis!!, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { integer -> mediaPlay(integer) })
        return this
    }

    /**
     * Stops every tracked player and cancels pending work, then streams url. func receives each
     * value emitted by RxTimeHelper.countdown(voiceTime), then voiceTime itself when playback
     * completes.
     */
    fun mediaNetPlay(url: String, voiceTime: Int, func: (Int) -> Unit): AudioPlayer {
        audioRelease()
        this.mCompositeDisposable.clear()
        val mediaPlayer = arrayOf<MediaPlayer?>(MediaPlayer.create(AppApplication.instance.applicationContext, Uri.parse(url)))
        // If create returns null, nothing plays and func is never called.
        if (mediaPlayer[0] == null) return this
        this.mMediaPlayers.add(mediaPlayer[0])
        // The countdown is added after the clear, so audioRelease or the next play can cancel it.
        mCompositeDisposable.add(RxTimeHelper.countdown(voiceTime).subscribe(object : Consumer<Int> {
            override fun accept(integer: Int?) {

                func(integer!!)
            }

        }))
        mediaPlayer[0]!!.setVolume(1f, 1f)
        mediaPlayer[0]!!.start()
        mediaPlayer[0]!!.setOnCompletionListener { mp ->
            //释放资源，并对其置空
            mediaPlayer[0]!!.release()
            (func)(voiceTime)
            // Completion stops the countdown, so func gets no further values after voiceTime.
            mCompositeDisposable.clear()
            mediaPlayer[0] = null

        }
        return this
    }

    /**
     * Same flow as the countdown variant, without a countdown. func runs only after the player has
     * been released.
     */
    fun mediaNetPlay(url: String, func: () -> Unit): AudioPlayer {
        audioRelease()
        this.mCompositeDisposable.clear()
        val mediaPlayer = arrayOf<MediaPlayer?>(MediaPlayer.create(AppApplication.instance.applicationContext, Uri.parse(url)))
        if (mediaPlayer[0] == null) return this
        this.mMediaPlayers.add(mediaPlayer[0])
        mediaPlayer[0]!!.setVolume(1f, 1f)
        mediaPlayer[0]!!.start()
        mediaPlayer[0]!!.setOnCompletionListener { mp ->
            //释放资源，并对其置空
            mediaPlayer[0]!!.release()
            mCompositeDisposable.clear()
            mediaPlayer[0] = null
            (func)()
        }

        return this
    }

    fun mediaFilePlay(file: File?, func: () -> Unit): AudioPlayer {
        audioRelease()
        this.mCompositeDisposable.clear()
        // The file is played through a file Uri and follows the same release-then-play flow as the
        // URL versions.
        val mediaPlayer = arrayOf<MediaPlayer?>(MediaPlayer.create(AppApplication.instance.applicationContext, Uri.fromFile(file)))
        if (mediaPlayer[0] == null) return this
        this.mMediaPlayers.add(mediaPlayer[0])
        mediaPlayer[0]!!.setVolume(1f, 1f)
        mediaPlayer[0]!!.start()
        mediaPlayer[0]!!.setOnCompletionListener { mp ->
            //释放资源，并对其置空
            mediaPlayer[0]!!.release()
            (func)()
            mCompositeDisposable.clear()
            mediaPlayer[0] = null

        }
        return this
    }


    /**
     * Starts immediately without releasing other players, so it can overlap any sound already
     * playing. The delayed audioPlay ends up here.
     */
    fun mediaPlay(@RawRes rawRes: Int): AudioPlayer {
        val mediaPlayer = arrayOf<MediaPlayer?>(MediaPlayer.create(AppApplication.instance.applicationContext, rawRes))
        if (mediaPlayer[0] == null) return this
        mMediaPlayers.add(mediaPlayer[0])
        mediaPlayer[0]!!.setVolume(1f, 1f)
        mediaPlayer[0]!!.start()
        mediaPlayer[0]!!.setOnCompletionListener { mp ->
            //释放资源，并对其置空
            mediaPlayer[0]!!.release()
            mediaPlayer[0] = null


        }
        return this
    }


    /**
     * Same one-at-a-time sequence as the vararg audioPlay. Ids that MediaPlayer.create cannot load
     * are skipped at once.
     */
    fun mediaPlay(vararg rawRes: Int): AudioPlayer {
        val subscriptions = arrayOfNulls<Subscription>(1)
        Flowable.create<Int>({ emitter ->
            for (i in rawRes) {
                emitter.onNext(i)
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Int> {
            override fun onSubscribe(s: Subscription) {
                subscriptions[0] = s
                s.request(1)
            }

            override fun onNext(rawRes: Int) {
                val mediaPlayer = arrayOfNulls<MediaPlayer?>(1)
                mediaPlayer[0] = MediaPlayer.create(AppApplication.instance.applicationContext, rawRes)
                if (mediaPlayer[0] == null) {
                    subscriptions[0]!!.request(1)
                    return
                }
                mMediaPlayers.add(mediaPlayer[0])
                mediaPlayer[0]!!.start()
                mediaPlayer[0]!!.setOnCompletionListener { mp ->
                    //释放资源，并对其置空
                    mediaPlayer[0]!!.release()
                    mediaPlayer[0] = null
                    AndroidSchedulers.mainThread().scheduleDirect({ subscriptions[0]!!.request(1) }, 800, TimeUnit.MILLISECONDS)

                }
            }

            override fun onError(t: Throwable) {
            }

            override fun onComplete() {

            }
        })
        return this
    }

    /**
     * 关闭语音
     */
    fun audioRelease() {
        // Calls release on every tracked player, including ones whose completion listener already
        // ran.
        for (i in mMediaPlayers) {
            i?.release()
        }
        // This also cancels pending delayed plays and countdowns. Sequences from the vararg
        // methods are not held in this composite.
        mCompositeDisposable.clear()
    }
}
