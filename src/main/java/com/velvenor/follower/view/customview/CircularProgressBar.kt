/*
 * Draws a circular progress indicator: a full track ring, an arc on top of it whose sweep follows
 * an integer percentage, and that percentage printed in the centre. setProgress animates the
 * progress field from its current value to the target, and each animation frame invalidates the
 * view so onDraw renders the value in between. onSizeChanged must run before drawing so that
 * arcBounds holds the circle geometry.
 */
package com.velvenor.follower.view.customview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat

import com.velvenor.follower.R

import unnamed.AppHelper

class CircularProgressBar(context: Context, attributeSet: AttributeSet) : View(context,attributeSet){
    private val trackPaint: Paint
    private val progressPaint: Paint
    private var progress = 0
    /**
     * Starts as a 0-to-0 animator, and setProgress replaces its values before every start, so this
     * initial range is never played.
     */
    private var animator : ValueAnimator = ValueAnimator.ofInt(0,progress)

    private val arcBounds = RectF()
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f



    private val textPaint: Paint
    private val textBounds = Rect()

    fun setProgress(newProgress : Int ) {

        if (animator.isRunning) {
            animator.cancel()
        }

        // Starting from the current progress keeps the ring from jumping, since after a cancel
        // that can be a mid-animation value; for example, 20 to 60 animates over the 90 ms set in
        // init.
        animator.setIntValues(progress,newProgress)
        // One listener at a time: the last run's is dropped.
        animator.removeAllUpdateListeners()
        animator.addUpdateListener{ valueAnimator ->
            progress = valueAnimator.animatedValue as Int

            invalidate()
        }
        animator.start()
    }

    init {
        animator.duration = 90
        trackPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.al)
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(2).toFloat()
            isAntiAlias = true
        }

        progressPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.ah)
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(2).toFloat()
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
        }

        textPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.ah)
            textSize = AppHelper.spToPx( 14F,context)
            isAntiAlias = true
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        centerX = w / 2f
        centerY = h / 2f
        // The radius comes from the width only and leaves a 10 dp margin; for example, a view 200
        // px wide at density 1 gives a radius of 90.
        radius = centerX - dpToPx(10)

        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)

        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawArc(arcBounds, 0f, 360f, false, trackPaint)
        // The sweep starts at 270 degrees, the top of the circle, and grows clockwise at 3.6
        // degrees per percent, so a progress of 25 draws a 90 degree quarter ring.
        canvas.drawArc(arcBounds, 270f, progress * 3.6f, false, progressPaint)
        if (progress != 100) {
            val text = "${progress}%"
            textPaint.getTextBounds(text, 0, text.length, textBounds)

            // The label is centred horizontally from its measured bounds, and adding a third of
            // the text height to the vertical midline roughly centres it vertically.
            canvas.drawText(
                text,
                0,
                text.length,
                ((width / 2) - (textBounds.width() / 2)).toFloat(),

                ((height / 2) + (textBounds.height() / 3)).toFloat(),
                textPaint
            )
        }


    }

    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics
        ).toInt()
    }
}
