package tech.zenrerex.currency.ui.rate

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

// ViewPager that ignores touch input, so pages change only through the tabs
class RateCustomViewPager(context: Context?, attrs: AttributeSet?) : ViewPager(context!!, attrs) {
    /**
     * Returning false here and in onTouchEvent means swipes never change the page. RateTabFragment
     * sets currentItem from the selected tab instead.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
