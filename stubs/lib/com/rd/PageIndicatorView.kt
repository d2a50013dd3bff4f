/*
 * Stand-in for PageIndicatorView of com.romandanylyk:pageindicatorview, which no registry here
 * serves: a row of dots, the one of the selected page filled dark. Only the members the app calls.
 */
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Fixed colors and sizes; the library reads them from piv_ layout attributes.
 */
class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var dots = 0
    private var selected = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val step = 16 * resources.displayMetrics.density

    fun setCount(count: Int) {
        dots = count
        requestLayout()
        invalidate()
    }

    fun setSelection(position: Int) {
        selected = position
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize((dots * step).toInt(), widthMeasureSpec),
            resolveSize(step.toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val left = (width - dots * step) / 2 + step / 2
        for (i in 0 until dots) {
            paint.color = if (i == selected) Color.parseColor("#6A3DE8") else Color.parseColor("#C8C8C8")
            canvas.drawCircle(left + i * step, height / 2f, step / 4, paint)
        }
    }
}
