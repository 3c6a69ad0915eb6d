/*
 * Extensions that style the first occurrence of a key inside content and show the result on a
 * TextView. Each one returns early, leaving the current text untouched, when content is empty or
 * the key is absent. Otherwise it wraps content in a SpannableString, applies spans over the key's
 * range and sets the text. The colour variants resolve the colour through the Ready singleton's
 * resources.
 */
package com.evmevex.ready.extension

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.ReadyTypefaceSpan
import com.evmevex.ready.base.utils.TextFontUtil

/* ------------------------------ TextView Extensions ------------------------------ */

fun TextView.setKeyColor(content: String?, key: String, colorResId: Int) {
    if (TextUtils.isEmpty(content)) {
        return
    }
    // Only the first occurrence is styled. The !! holds because TextUtils.isEmpty is true for
    // null. An empty key matches at 0 and yields a zero-length span.
    var index = content?.indexOf(key)!!
    if (index < 0) {
        return
    }
    // For example, content "Won 50 coins" with key "50" gives index 4 and end 6.
    var end = index + key.length
    val spannableString = SpannableString(content)
    val span = StyleSpan(Typeface.BOLD)
    // With exclusive-exclusive flags, text later inserted at either edge of the range does not
    // take the style.
    spannableString.setSpan(span, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    // Requires Ready.getInstance() to be non-null, because the !! throws otherwise.
    val what = ForegroundColorSpan(Ready.getInstance()?.resources?.getColor(colorResId)!!)
    spannableString.setSpan(what, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(spannableString)
}

/**
 * Despite its name, this also applies the colour from colorResId in addition to the typeface.
 */
fun TextView.setKeyTypeface(content: String?, key: String, colorResId: Int) {
    if (TextUtils.isEmpty(content)) {
        return
    }
    var index = content?.indexOf(key)!!
    if (index < 0) {
        return
    }
    var end = index + key.length
    val spannableString = SpannableString(content)
    // The typeface may be null and is passed to ReadyTypefaceSpan as is.
    val typeface: Typeface? = TextFontUtil.getDefaultTypeface()
    val span = ReadyTypefaceSpan(typeface)
    spannableString.setSpan(span, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    val what = ForegroundColorSpan(Ready.getInstance()?.resources?.getColor(colorResId)!!)
    spannableString.setSpan(what, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(spannableString)
}

fun TextView.setKeySize(content: String?, key: String, size: Float) {
    if (TextUtils.isEmpty(content)) {
        return
    }
    var index = content?.indexOf(key)!!
    if (index < 0) {
        return
    }
    var end = index + key.length
    val spannableString = SpannableString(content)
    // The size is a multiplier of the current text size. For example, 1.5f draws the key at 150%.
    val what = RelativeSizeSpan(size)
    spannableString.setSpan(what, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(spannableString)
}

/* ------------------------------ 调用处的其他名字 ------------------------------ */

fun TextView.setColoredText(content: String?, key: String, colorResId: Int) = setKeyColor(content, key, colorResId)

fun TextView.setHighlightText(content: String?, key: String, colorResId: Int) = setKeyColor(content, key, colorResId)

fun TextView.highlightText(content: String?, key: String, colorResId: Int) = setKeyColor(content, key, colorResId)

/**
 * Renamed so that it does not clash on the JVM with the extension highlightText.
 */
@JvmName("highlightTextOf")
fun highlightText(view: TextView, content: String?, key: String, colorResId: Int) = view.setKeyColor(content, key, colorResId)

fun TextView.setAwardText(content: String?, key: String, size: Float) = setKeySize(content, key, size)
