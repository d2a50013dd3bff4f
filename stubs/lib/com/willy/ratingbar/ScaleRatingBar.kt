// Stand-in for com.willy.ratingbar.ScaleRatingBar (SimpleRatingBar, which no registry serves): a row
// of five stars, drawn as filled or empty circles, that a tap or drag sets to a whole number of
// stars; only the members the app calls.
package com.willy.ratingbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil

class ScaleRatingBar(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

    fun interface OnRatingChangeListener {
        fun onRatingChange(ratingBar: ScaleRatingBar, rating: Float, fromUser: Boolean)
    }

    /**
     * Always five whole stars here; the library reads srb_numStars and srb_stepSize from the
     * layout.
     */
    private val numStars = 5
    private val starSize = 40 * resources.displayMetrics.density
    private val filledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xFF, 0xB3, 0x00) }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xBD, 0xBD, 0xBD) }
    private var listener: OnRatingChangeListener? = null
    private var currentRating = 0f

    var rating: Float
        get() = currentRating
        set(value) = changeRating(value, false)

    fun setOnRatingChangeListener(listener: OnRatingChangeListener) {
        this.listener = listener
    }

    private fun changeRating(value: Float, fromUser: Boolean) {
        val newRating = value.coerceIn(0f, numStars.toFloat())
        if (newRating == currentRating) return
        currentRating = newRating
        invalidate()
        listener?.onRatingChange(this, newRating, fromUser)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize((numStars * starSize).toInt(), widthMeasureSpec),
                resolveSize(starSize.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = width / numStars.toFloat()
        val radius = minOf(cell, height.toFloat()) * 0.4f
        for (i in 0 until numStars) {
            canvas.drawCircle(cell * (i + 0.5f), height / 2f, radius, if (i < currentRating) filledPaint else emptyPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || width == 0) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                changeRating(ceil(event.x / (width / numStars.toFloat())).coerceAtLeast(1f), true)
                if (event.action == MotionEvent.ACTION_UP) performClick()
            }
        }
        return true
    }
}
