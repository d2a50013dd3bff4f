/*
 * Paints a filled rounded rectangle over the view's full measured size, on top of whatever the
 * base View draws.
 */
package com.velvenor.follower.view.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import unnamed.AppHelper

// White rounded-rectangle view
class CornerLayout(context: Context, attributes: AttributeSet): View(context, attributes) {
    private val paint:Paint = Paint()
    init {
        paint.color = ContextCompat.getColor(context, android.R.color.white)
        cornerRadius = AppHelper.dpToPx( 15f,context)
    }



    /**
     * Because this overrides draw rather than onDraw, the rectangle is painted after super.draw,
     * so it covers the background and any other content the base View renders.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        canvas.drawRoundRect(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), cornerRadius, cornerRadius, paint)

    }

    companion object {
        // Shared by all instances; set again by each constructor
        private var cornerRadius : Float = 0f
    }
}
