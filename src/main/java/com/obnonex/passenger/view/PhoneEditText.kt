/*
 * An EditText that groups a phone number into three, four and four characters separated by spaces
 * as the user types, and returns the number without spaces through phoneText. The work happens in
 * onTextChanged, which the text view calls on each edit. It notifies the optional listener, then
 * either trims whitespace or reformats the text and places the cursor. Because setText fires
 * onTextChanged again, each rewrite happens only when the result differs from the current text.
 */
package com.obnonex.passenger.view

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import java.util.regex.Pattern

/**
 * Description：
 * 自定义一个带格式的手机输入界面
 */
class PhoneEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatEditText(context, attrs, defStyleAttr), TextWatcher {

    companion object {
        /**
         * Indices 3 and 8 are where the separator spaces sit in formatted text.
         */
        private const val PHONE_INDEX_3 = 3
        private const val PHONE_INDEX_4 = 4
        private const val PHONE_INDEX_8 = 8
        private const val PHONE_INDEX_9 = 9
    }

    var iOnBussinessListener: IOnBussinessListener? = null

    interface IOnBussinessListener {
        fun onTextChanged4Business()
    }

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(sequence, start, before, count)
        // The listener runs before any formatting, so it fires on every change, including the
        // changes caused by this method's own setText calls.
        iOnBussinessListener?.onTextChanged4Business()
        sequence?.also {
            if (it.isEmpty()) return
            var lastInputSpace = true
            // Text that does not end in a space goes on to be formatted. Text that ends in a space
            // is trimmed instead: deleting the 4 from "123 4" leaves "123 ", which becomes "123".
            if (it.length == PHONE_INDEX_4 && it.length == PHONE_INDEX_9 || it[it.length - 1].toString() != " ") {
                lastInputSpace = false
            }
            if (lastInputSpace) {
                // trim leading and trailing whitespace
                getText().toString().apply {
                    var spaceFrontNum = 0
                    var spaceBackNum = this.length - 1
                    var startFlag = false
                    // The loop counts characters up to ' ' from the front until it reaches a
                    // non-space, then counts back from the end. The text kept is
                    // spaceFrontNum..spaceBackNum.
                    for (i in spaceFrontNum..spaceBackNum) {
                        val index = if (false == startFlag) spaceFrontNum else spaceBackNum
                        var moreSpace = this[index] <= ' '
                        if (false == startFlag) {
                            if (moreSpace) {
                                spaceFrontNum++
                            } else {
                                startFlag = true
                            }
                        } else {
                            if (moreSpace) {
                                spaceBackNum--
                            } else {
                                break
                            }
                        }
                    }
                    this.subSequence(spaceFrontNum, spaceBackNum + 1).toString().let {
                        setText(it)
                    }
                    setSelection(getText().toString().length)
                }
            } else {
                // format as "xxx xxxx xxxx"
                val sb = StringBuilder()
                for (i in 0 until it.length) {
                    // Spaces in the input are kept only at positions 3 and 8, and every other
                    // space is dropped.
                    if (PHONE_INDEX_3 == i || PHONE_INDEX_8 == i || it[i] != ' ') {
                        sb.append(it[i])
                        // When the builder reaches length 4 or 9 with a non-space last character,
                        // a space goes in before that character. Typing a fourth digit turns
                        // "1234" into "123 4".
                        if ((sb.length == 4 || sb.length == 9) && sb[sb.length - 1] != ' ') {
                            sb.insert(sb.length - 1, ' ')
                        }
                    }
                }
                if (sb.toString() != it.toString()) {
                    // For "1234" typed at start 3 with before 0, index starts at 4. Since sb[3] is
                    // the new space, it moves to 5, just after the 4. A deletion that lands on a
                    // space moves the cursor back instead.
                    var index = start + 1
                    if (sb[start] == ' ') {
                        if (before == 0) {
                            index++
                        } else {
                            index--
                        }
                    } else if (before == 1) {
                        index -= 1
                    }
                    setText(sb.toString())
                    setSelection(index)
                }
                // This trims leading or trailing whitespace left after formatting, and calls
                // setText only if trimming changed the text.
                if (getText().toString().contains(" ")) {
                    val mPhoneNO = getText().toString()
                    var spaceFrontNum = 0
                    var spaceBackNum = mPhoneNO.length - 1
                    var startFlag = false
                    for (i in spaceFrontNum..spaceBackNum) {
                        val index = if (false == startFlag) spaceFrontNum else spaceBackNum
                        var moreSpace = mPhoneNO[index] <= ' '
                        if (false == startFlag) {
                            if (moreSpace) {
                                spaceFrontNum++
                            } else {
                                startFlag = true
                            }
                        } else {
                            if (moreSpace) {
                                spaceBackNum--
                            } else {
                                break
                            }
                        }
                    }
                    mPhoneNO.subSequence(spaceFrontNum, spaceBackNum + 1).toString().let {
                        if (it != mPhoneNO) setText(it)
                    }
                    setSelection(getText().toString().length)
                }
            }

        }
    }

    private fun replaceBlank(str: String?): String {
        var stripStr: String = ""
        str?.let {
            // The \s* alternative also matches empty runs, so find succeeds and replaceAll strips
            // every whitespace character. Null input gives an empty string.
            val reg = Pattern.compile("\\s*|\t|\r|\n")
            val m = reg.matcher(it)
            stripStr = if (m.find()) m.replaceAll("") else ""
        }
        return stripStr
    }

    /**
     * Returns the text without spaces: "123 4567 8901" gives "12345678901".
     */
    val phoneText: String
        get() = replaceBlank(getText().toString())

}
