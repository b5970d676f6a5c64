package com.valtabex.android.common.gson

import com.valtabex.android.common.utils.DayUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日期解析：毫秒数，或 yyyy-MM-dd HH:mm:ss / yyyy-MM-dd 字符串
 */
class DateDeserializer : JsonDeserializer<Date> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
        if (json.isJsonNull) return null
        val primitive = json.asJsonPrimitive
        if (primitive.isNumber) return Date(primitive.asLong)
        val text = primitive.asString
        if (text.isBlank()) return null
        try {
            return DayUtils.getDateFormat().parse(text)
        } catch (e: ParseException) {
        }
        try {
            return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(text)
        } catch (e: ParseException) {
            throw JsonParseException("Unparseable date: $text", e)
        }
    }
}
