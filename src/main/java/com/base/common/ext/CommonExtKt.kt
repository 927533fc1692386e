/*
 * Null, emptiness and boolean checks that run a block and return the receiver so calls can be
 * chained, plus random picks from arrays and lists and conversions to BigDecimal. Every randomEl
 * and randomEle call goes through the Int randomIn, and both randomIn versions share one Random
 * instance.
 */
package com.base.common.ext

import java.math.BigDecimal
import java.util.Random

/*
常用的kotlin扩展方法
 */

/**
 * 判定这个对象是否为空,如果为空则执行body
 */
inline fun <T> T?.onNull(body: () -> Unit): T? {
    if (this == null) {
        body()
    }
    return this
}

/**
 * 判定这个对象是否非空,如果为非空则执行body
 */
inline fun <T> T?.onNotNull(body: (T) -> Unit): T? {
    if (this != null) {
        body(this)
    }
    return this
}

/**
 *  为空返回body的返回值，非空返回原对象
 */
inline fun <T> T?.onNullElse(body: () -> T): T {
    // Unlike onNull, the block's value replaces a null receiver, so the result type is non-null.
    if (this == null) {
        return body()
    }
    return this
}

/**
 * 判定字符串是否非空,如果非空则执行body
 */
inline fun String?.onNotNull(body: (String) -> Unit): String? {
    // An empty string is treated like null, so body runs only for a string with at least one
    // character.
    if (this != null && this.isNotEmpty()) {
        body(this)
    }
    return this
}

/**
 * 将对象包装为只含一个元素的列表
 */
inline fun <T> T.listOf(): List<T> {
    return kotlin.collections.listOf(this)
}

/*
集合列表扩展
 */
inline fun <T> Collection<T>?.onNullEmpty(body: () -> Unit): Collection<T>? {
    // Both null and an empty collection trigger body, and the receiver is returned unchanged
    // either way.
    if (this == null || this.isEmpty()) {
        body()
    }
    return this
}

inline fun <T> Collection<T>?.onNotNullEmpty(body: (Collection<T>) -> Unit): Collection<T>? {
    if (this != null && this.isNotEmpty()) {
        body(this)
    }
    return this
}

inline fun Boolean.onTrue(body: (Boolean) -> Unit): Boolean {
    if (this) {
        body(this)
    }
    return this
}

inline fun Boolean.onFalse(body: (Boolean) -> Unit): Boolean {
    if (!this) {
        body(this)
    }
    return this
}

/**
 * 判定这个对象是否为空或符合条件,如果是则执行body
 */
inline fun <T> T?.onNullOr(condition: (T) -> Boolean, body: (T?) -> Unit): T? {
    // condition is called only on a non-null value, so body may receive null.
    if (this == null || condition(this)) {
        body(this)
    }
    return this
}

/**
 * 随机获取数组中的一个元素,不判空
 */
fun <T> Array<T>?.randomEl(): T? {
    if (this == null) return null
    // The receiver must not be empty: a size of 0 gives randomIn(0, -1), which passes 0 to nextInt
    // and throws.
    return this[randomIn(0, this.size - 1)]
}

fun <T> Array<T?>?.randomEle(): T? {
    if (this == null) return null
    return this[randomIn(0, this.size - 1)]
}

/**
 * 随机获取列表中的一个元素,不判空
 */
fun <T> List<T>?.randomEl(): T? {
    if (this == null) return null
    return this[randomIn(0, this.size - 1)]
}

fun <T> List<T?>?.randomEle(): T? {
    if (this == null) return null
    return this[randomIn(0, this.size - 1)]
}

/**
 * 随机数
 */
private val RANDOM = Random()


fun randomIn(min: Int, max: Int): Int {
    // Both bounds are inclusive: randomIn(3, 5) calls nextInt(3), which gives 0 to 2, so the
    // result is 3, 4 or 5.
    return min + RANDOM.nextInt(max - min + 1)
}

fun randomIn(min: Long, max: Long): Long {
    var len: Long = max - min
    // 超出Int范围时限制为Int可用的最大区间
    if (len <= Int.MIN_VALUE || len >= Int.MAX_VALUE) {
        len = 2147483646
    }
    // The result is min plus a value from 0 to len - 1, so for min 0 and max 10 it lies in 0..9.
    return min + RANDOM.nextInt(len.toInt())
}

/**
 * 转化为BigDecimal
 */
fun Int.toBigDecimal() = BigDecimal(this)

fun Long.toBigDecimal() = BigDecimal(this)

fun Double.toBigDecimal() = BigDecimal(this)

/**
 * With HALF_UP rounding, 1.25 at scale 1 gives 1.3.
 */
fun Double.toBigDecimal(scale: Int): BigDecimal = BigDecimal(this).setScale(scale, BigDecimal.ROUND_HALF_UP)

inline fun Any?.isNull(): Boolean = null === this

inline fun Any?.isNotNull(): Boolean = null !== this
