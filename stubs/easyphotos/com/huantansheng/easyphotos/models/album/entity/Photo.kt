// Stand-in for EasyPhotos (com.huantansheng.easyphotos): one picked picture or video.
package com.huantansheng.easyphotos.models.album.entity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class Photo(
    @JvmField var name: String,
    @JvmField var uri: Uri,
    @JvmField var path: String,
    @JvmField var type: String,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(uri.toString())
        dest.writeString(path)
        dest.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Photo> {
            override fun createFromParcel(p: Parcel) = Photo(
                p.readString()!!, Uri.parse(p.readString()),
                p.readString()!!, p.readString()!!,
            )

            override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
        }
    }
}
