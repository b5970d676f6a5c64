package com.valtabex.android.common.utils

import java.math.BigDecimal

object Arith {

    /**
     * 提供精确的加法运算。
     *
     * @param value1 被加数
     * @param value2 加数
     * @return 两个参数的和
     */
    fun add(value1: Double, value2: Double): Double {
        // BigDecimal.valueOf(Double) uses the shortest decimal form of the value,
        // so 0.1 stays 0.1 rather than its exact binary expansion.
        var b1 = BigDecimal.valueOf(value1)
        val b2 = BigDecimal.valueOf(value2)
        // Results are always rounded half-up to 2 places. Example: add(1.005, 0.0)
        // gives 1.01.
        return b1.add(b2).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 提供精确的减法运算。
     *
     * @param value1 被减数
     * @param value2 减数
     * @return 两个参数的差
     */
    fun sub(value1: Double, value2: Double): Double {
        var b1 = BigDecimal.valueOf(value1)
        val b2 = BigDecimal.valueOf(value2)
        return b1.subtract(b2).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 提供精确的乘法运算。
     *
     * @param value1 被乘数
     * @param value2 乘数
     * @return 两个参数的积
     */
    fun mul(value1: Double, value2: Double): Double {
        var b1 = BigDecimal.valueOf(value1)
        val b2 = BigDecimal.valueOf(value2)
        return b1.multiply(b2).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指定精度，之后的数字四舍五入。
     *
     * @param value1 被除数
     * @param value2 除数
     * @param scale  表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    @Throws(IllegalAccessException::class)
    fun div(value1: Double, value2: Double, scale: Int): Double {
        // A negative scale is rejected here; a zero divisor makes divide throw
        // ArithmeticException.
        if (scale < 0) {
            throw IllegalAccessException("精确度不能小于0")
        }
        var b1 = BigDecimal.valueOf(value1)
        val b2 = BigDecimal.valueOf(value2)
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 保留两位小数（四舍五入）
     * 小数部分为"00"时只返回整数部分
     */
    fun sclae2(value: Double): String {
        val b1 = BigDecimal.valueOf(value)
        // Scale 2 always yields two fraction digits, e.g. 3.456 gives "3.46".
        val s = b1.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        val t = s.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (t.size > 0 && "00" == t[1]) t[0] else s
    }
}
