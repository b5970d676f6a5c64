/*
 * Holds a point as mutable longitude and latitude, in that order.
 */
package com.valtabex.android.common.entity

data class LatLng(var longitude:Double,var latitude:Double)
