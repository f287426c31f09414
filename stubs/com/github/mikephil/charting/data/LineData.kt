// Stand-in for MPAndroidChart (not served here), a renderer: it keeps what it is given, so a
// chart's points and labels can be read back, and draws nothing. Only the members this app calls.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.ValueFormatter

class Entry(val x: Float, val y: Float)

class LineData(val dataSet: LineDataSet)

class LineDataSet(val entries: List<Entry>, val label: String?) {
    enum class Mode { LINEAR, CUBIC_BEZIER }

    var mode = Mode.LINEAR
    var lineWidth = 1f
    var valueTextColor = 0
    var valueTextSize = 10f
    var axisDependency = YAxis.AxisDependency.LEFT
    var color = 0
    var valueFormatter: ValueFormatter? = null
    var isDrawCirclesEnabled = true
        private set

    fun setDrawCircles(enabled: Boolean) {
        isDrawCirclesEnabled = enabled
    }
}
