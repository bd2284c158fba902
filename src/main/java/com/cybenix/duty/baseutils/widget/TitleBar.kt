/*
 * Builds a title bar by inflating a fixed layout into itself and configuring its back, title and
 * right parts from XML attributes at construction. Each text part is shown only when its attribute
 * has text, and the left icon only when a resource is given. Taps on the back area and on the
 * right text are forwarded to listener fields. Those fields are read at tap time, so callers can
 * set them any time after construction.
 */
package com.cybenix.duty.baseutils.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cybenix.duty.baseutils.R

class TitleBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * The setter is given another JVM name because the explicit setOnBackClickListener below would
     * otherwise clash with the generated property setter's signature.
     */
    @set:JvmName("assignOnBackClickListener") var onBackClickListener: OnBackClickListener? = null
    @set:JvmName("assignOnRightClickListener") var onRightClickListener: OnRightClickListener? = null
    fun setOnBackClickListener(listener: OnBackClickListener?) { onBackClickListener = listener }
    fun setOnRightClickListener(listener: OnRightClickListener?) { onRightClickListener = listener }

    init {
        // Inflating with this as root attaches the layout's views as children, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.title_bar_latyout, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)

        val title = typedArray.getString(R.styleable.TitleBar_titleText)
        val backText = typedArray.getString(R.styleable.TitleBar_backText)
        val rightText = typedArray.getString(R.styleable.TitleBar_rightText)
        // -1 is returned when the attribute is absent and is checked before setImageResource is
        // called.
        val backIcon = typedArray.getResourceId(R.styleable.TitleBar_backIcon, -1)

        val backTextColor = typedArray.getColor(R.styleable.TitleBar_backTextColor, resources.getColor(R.color.themeBlack))
        val titleTextColor = typedArray.getColor(R.styleable.TitleBar_titleColor, resources.getColor(R.color.themeBlack))
        val rightTextColor = typedArray.getColor(R.styleable.TitleBar_rightTextColor, resources.getColor(R.color.themeRed))
        // Every attribute read must happen before recycle, after which the array must not be used.
        typedArray.recycle()
        findViewById<TextView>(R.id.tvTitleBarBack).setTextColor(backTextColor)
        findViewById<TextView>(R.id.tvTitleBarTitle).setTextColor(titleTextColor)
        findViewById<TextView>(R.id.tvTitleBarRight).setTextColor(rightTextColor)

        // TextUtils.isEmpty treats both a missing attribute (null) and an empty string as empty,
        // and GONE also frees the view's space.
        if (!TextUtils.isEmpty(backText)) {
            findViewById<TextView>(R.id.tvTitleBarBack).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitleBarBack).text = backText
        } else {
            findViewById<TextView>(R.id.tvTitleBarBack).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tvTitleBarTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitleBarTitle).text = title
        } else {
            findViewById<TextView>(R.id.tvTitleBarTitle).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(rightText)) {
            findViewById<TextView>(R.id.tvTitleBarRight).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitleBarRight).text = rightText
        } else {
            findViewById<TextView>(R.id.tvTitleBarRight).visibility = View.GONE
        }

        if (backIcon != -1) {
            findViewById<ImageView>(R.id.imgTitleBarLeftLogo).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgTitleBarLeftLogo).setImageResource(backIcon)
        } else {
            findViewById<ImageView>(R.id.imgTitleBarLeftLogo).visibility = View.GONE
        }

        // The whole back area is the tap target. If no listener is set, a tap does nothing.
        findViewById<RelativeLayout>(R.id.rlTitleBarBack).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                onBackClickListener?.onClick()
            }
        })
        findViewById<TextView>(R.id.tvTitleBarRight).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                onRightClickListener?.onClick()
            }
        })
    }

    fun setTitle(title: String?) {
        // The title view takes the bar's own current visibility, so a title hidden in init for
        // lack of titleText shows again while the bar is visible.
        findViewById<TextView>(R.id.tvTitleBarTitle).visibility = visibility
        findViewById<TextView>(R.id.tvTitleBarTitle).text = title
    }
}
