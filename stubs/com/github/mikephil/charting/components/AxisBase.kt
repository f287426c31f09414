// Stand-in for MPAndroidChart (not served here), a renderer: it keeps what it is given, so a
// chart's points and labels can be read back, and draws nothing. Only the members this app calls.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter

open class ComponentBase {
    var isEnabled = true
}

class Description : ComponentBase()

class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    var textSize = 10f
    var spaceMin = 0f
    var spaceMax = 0f
    var valueFormatter: ValueFormatter? = null
    var isDrawGridLinesEnabled = true
        private set
    var isDrawAxisLineEnabled = true
        private set

    fun setDrawGridLines(enabled: Boolean) {
        isDrawGridLinesEnabled = enabled
    }

    fun setDrawAxisLine(enabled: Boolean) {
        isDrawAxisLineEnabled = enabled
    }
}

class XAxis : AxisBase()

class YAxis : AxisBase() {
    enum class AxisDependency { LEFT, RIGHT }
}
