/*
 * Draws a horizontal progress bar made of a rounded track spanning the view and a rounded fill
 * whose width is a percentage of the measured width. An endlessly reversing colour animation sets
 * the fill colour. It starts at construction, is cancelled on detach and restarts on reattach, and
 * each animation frame invalidates the view.
 */
package com.velvenor.follower.view.customview

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.velvenor.follower.R

import unnamed.AppHelper

class CustomProgressBar(context: Context, attributeSet: AttributeSet) : View(context,attributeSet){
    private var backgroundRect: RectF? = null
    private var progressRect: RectF
    private var cornerRadius: Float = 0f
    private var progressPaint: Paint
    private var trackPaint : Paint
    private var colorAnimator: ValueAnimator

    init {
        cornerRadius = AppHelper.dpToPx(2f,context)
        progressPaint = Paint()
        progressPaint.strokeWidth  = AppHelper.dpToPx(3f,context)
        trackPaint = Paint()
        trackPaint.strokeWidth = progressPaint.strokeWidth
        trackPaint.color = ContextCompat.getColor(context, R.color.an)
        // The placeholder is 2 px wide and has zero height until setProgress is called.
        progressRect = RectF(0f, 0f, 2f, 0f)
        // ArgbEvaluator interpolates between the three given colour values.
        colorAnimator = ValueAnimator.ofObject(
            ArgbEvaluator(),
            ContextCompat.getColor(context, R.color.ah),
            ContextCompat.getColor(context, R.color.ah),
            ContextCompat.getColor(context, R.color.ah)
        )
        startColorAnimation()
    }
    fun setProgress(newProgress: Float) {
        // Progress is a percentage of the measured width, so 40 on a 200 px wide bar gives an 80
        // px fill; the fill's height comes from the current layout height.
        val progressWidth = (newProgress / 100) * measuredWidth
        progressRect = RectF(0f, 0f, progressWidth, height.toFloat())
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        backgroundRect?.let { bg ->
            canvas.drawRoundRect(bg, cornerRadius, cornerRadius, trackPaint)
        } ?: run {

            // The track rect is created on the first draw, once the width and height are known,
            // and the invalidate makes the track appear on the following frame.
            backgroundRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            invalidate()
        }
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)
    }


    private fun startColorAnimation() {
        colorAnimator.duration = 800
        // The animation repeats, reversing every 800 ms, and each frame triggers a redraw.
        colorAnimator.repeatCount = ValueAnimator.INFINITE
        colorAnimator.repeatMode = ValueAnimator.REVERSE
        colorAnimator.addUpdateListener { animator ->
            progressPaint.color = animator.animatedValue as Int
            invalidate()
        }
        colorAnimator.start()
    }

    // The pulse runs only while the bar is on screen.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The animator started in init is still running at the first attach, so the isStarted
        // check keeps it from restarting; after a detach cancels it, it starts again here.
        if (!colorAnimator.isStarted) colorAnimator.start()
    }

    override fun onDetachedFromWindow() {
        colorAnimator.cancel()
        super.onDetachedFromWindow()
    }
}
