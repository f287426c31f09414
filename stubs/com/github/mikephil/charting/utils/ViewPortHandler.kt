// Stand-in for MPAndroidChart (not served here), a renderer: it keeps what it is given, so a
// chart's points and labels can be read back, and draws nothing. Only the members this app calls.
package com.github.mikephil.charting.utils

class ViewPortHandler
