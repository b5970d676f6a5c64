package com.valtabex.android.shengtangfeng.ui.tiktok

import android.content.Context
import android.provider.ContactsContract

/**
 * 读取通讯录（需 READ_CONTACTS 权限）
 */
object ContactUtils {
    data class Contact(val name: String, val phone: String)

    fun getAllContacts(context: Context): List<Contact> {
        val contacts = mutableListOf<Contact>()
        context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
            ),
            null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val phone = cursor.getString(1) ?: continue
                contacts.add(Contact(cursor.getString(0) ?: "", phone.replace(" ", "").replace("-", "")))
            }
        }
        return contacts
    }
}
