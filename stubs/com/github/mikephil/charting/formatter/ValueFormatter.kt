// Stand-in for MPAndroidChart (not served here), a renderer: it keeps what it is given, so a
// chart's points and labels can be read back, and draws nothing. Only the members this app calls.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.utils.ViewPortHandler

abstract class ValueFormatter {
    open fun getFormattedValue(
        value: Float,
        entry: Entry?,
        dataSetIndex: Int,
        viewPortHandler: ViewPortHandler?
    ): String = value.toString()

    open fun getAxisLabel(value: Float, axis: AxisBase): String? = value.toString()
}
