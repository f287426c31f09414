// Stand-in for MPAndroidChart (not served here), a renderer: it keeps what it is given, so a
// chart's points and labels can be read back, and draws nothing. Only the members this app calls.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData

class LineChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var data: LineData? = null
    var extraOffsets = FloatArray(4)
        private set
    var isScaleEnabled = true
        private set

    fun setExtraOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        extraOffsets = floatArrayOf(left, top, right, bottom)
    }

    fun setScaleEnabled(enabled: Boolean) {
        isScaleEnabled = enabled
    }
}
