package com.obnonex.passenger.user.card

import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.obnonex.passenger.R

class BindCardActivity : AppCompatActivity() {
    inner class CardNumberWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            val hasText = s.isNotEmpty()
            findViewById<Button>(R.id.mBtnNext).isEnabled = hasText
            findViewById<ImageView>(R.id.mIvDelete).visibility = if (hasText) View.VISIBLE else View.INVISIBLE

            val edit = s.toString()
            // All spaces are removed first, so the grouping always starts from the bare digits.
            val newstring = edit.trim().replace(" ".toRegex(), "")
            // Fewer than four characters are left exactly as typed.
            if (newstring.length >= 4) {
                val mEtBankCardNum = findViewById<EditText>(R.id.mEtBankCardNum)
                // The listener is removed while the text is rewritten, because setText would
                // otherwise call afterTextChanged again without end.
                mEtBankCardNum.removeTextChangedListener(this)

                // Regroup the digits in blocks of four separated by spaces
                cardNumberBuilder.delete(0, cardNumberBuilder.length)
                for ((index, i) in newstring.withIndex()) {
                    cardNumberBuilder.append(i)
                    if ((index + 1) % 4 == 0) {
                        cardNumberBuilder.append(' ')
                    }
                }
                // A trailing space appears when the digit count is a multiple of four. For
                // example, 8 digits give "1234 5678 " and the space is dropped.
                if (cardNumberBuilder.endsWith(' ')) {
                    cardNumberBuilder.delete(cardNumberBuilder.length - 1, cardNumberBuilder.length)
                }
                mEtBankCardNum.setText(cardNumberBuilder.toString())
                mEtBankCardNum.addTextChangedListener(this)
                // The cursor goes to the end, since setText resets its position.
                mEtBankCardNum.setSelection(mEtBankCardNum.length())
            }
        }
    }

    private val cardNumberBuilder: StringBuilder by lazy { StringBuilder() }
}
