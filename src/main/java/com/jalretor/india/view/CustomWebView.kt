package com.jalretor.india.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.webkit.WebView

/**
 * A WebView that hands each touch event to a GestureDetector before handling it itself, so the
 * screen can react to swipes while the page still scrolls.
 */
class CustomWebView : WebView {

    private var detector: GestureDetector? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setGestureDetector(gestureDetector: GestureDetector) {
        detector = gestureDetector
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }
}
