/*
 * Handles a location result by first storing it in App.location and then posting a
 * LOCATION_SUCCESS event with it through the main activity.
 */
package com.valtabex.android.shengtangfeng.ui

import com.amap.api.location.AMapLocation
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.shengtangfeng.App

internal class LocationHandler(private val activity: MainActivity) : Function1<AMapLocation?, Unit> {
    override fun invoke(location: AMapLocation?) {
        App.location = location
        activity.postEvent(EventMessage.EventState.LOCATION_SUCCESS, location!!)
    }
}
