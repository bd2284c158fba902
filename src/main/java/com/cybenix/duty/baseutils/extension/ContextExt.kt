/*
 * Context extensions for a list swipe listener and for checking bank card numbers.
 * getOnItemSwipeListener logs each swipe event and, while an item moves, draws a hint label on the
 * canvas. checkBankCard checks the length, then compares the last digit with the Luhn check digit
 * that getBankCardCheckCode computes from the other digits.
 */
package com.cybenix.duty.baseutils.extension

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.util.Log
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.listener.OnItemSwipeListener

/**
 * 描述：侧滑删除
 */
fun Context.getOnItemSwipeListener(): OnItemSwipeListener {
    return object : OnItemSwipeListener {
        override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            Log.d("tag_ypf_textDrag", "onItemSwipeStart")
        }

        override fun clearView(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            Log.d("tag_ypf_textDrag", "clearView")
        }

        override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            Log.d("tag_ypf_textDrag", "onItemSwiped")
        }

        override fun onItemSwipeMoving(
            canvas: Canvas,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            isCurrentlyActive: Boolean
        ) {
            Log.d(
                "tag_ypf_textDrag", " canvas的width： ${viewHolder.itemView.width}" +
                        "  canvas的height：  ${viewHolder.itemView.height}" +
                        "  拖拽回调$dX    $dY   $isCurrentlyActive"
            )
            val paint = Paint()
            paint.color = Color.BLACK
            paint.textSize = SizeUtils.dp2px(20f).toFloat()
            // The text is black at 20dp, starts 30dp from the left and has its baseline at half
            // the item's height.
            canvas.drawText("滑动删除", SizeUtils.dp2px(30f).toFloat(), (viewHolder.itemView.height / 2).toFloat(), paint)
        }
    }
}

/**
 * 银行卡的合法性
 */
fun Context.checkBankCard(bankCard: String): Boolean {
    // Only lengths from 15 to 19 characters inclusive go on to the check-digit test.
    return if (bankCard.length < 15 || bankCard.length > 19) {
        false
    } else {
        val nonCheckCodeBankCard = bankCard.substring(0, bankCard.length - 1)
        val luhnCode = getBankCardCheckCode(nonCheckCodeBankCard)
        // 'N' marks a prefix that is empty or not all digits. A last character that differs from
        // the computed digit also fails.
        return if (luhnCode == 'N') false else bankCard[bankCard.length - 1] == luhnCode
    }
}

/**
 * 根据不含校验位的银行卡号计算校验位
 */
fun Context.getBankCardCheckCode(nonCheckCodeBankCard: String?): Char {
    return if (nonCheckCodeBankCard == null) {
        'N'
    } else {
        if (nonCheckCodeBankCard.trim { it <= ' ' }.isEmpty() || !Regex("\\d+").matches(nonCheckCodeBankCard)) {
            return 'N'
        }

        val s = nonCheckCodeBankCard.trim { it <= ' ' }
        val chs = s.toCharArray()
        var luhnSum = 0
        var i = chs.size - 1
        var j = 0

        // Walks from the rightmost digit, with j counting positions from there. Every other digit,
        // starting with the rightmost, is doubled and its two digits are added, so 7 gives 14 and
        // then 1+4=5.
        while (i >= 0) {
            // Subtracting the character code of '0' turns a digit character into its value.
            val k = chs[i].toInt() - 48
            luhnSum += if (j % 2 == 0) {
                k * 2 / 10 + k * 2 % 10
            } else {
                k
            }
            --i; ++j
        }

        // Picks the digit that brings the total up to a multiple of 10. For 7992739871 the sum is
        // 67, so 10-7 gives '3'.
        if (luhnSum % 10 == 0) '0' else (10 - luhnSum % 10 + 48).toChar()
    }
}
