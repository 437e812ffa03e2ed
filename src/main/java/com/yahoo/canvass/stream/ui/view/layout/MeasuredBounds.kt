package com.yahoo.canvass.stream.ui.view.layout

/**
 * What measuring or laying out the top section of a comment card tells the sections below it:
 * the x where the author name column starts and the bottom of the section.
 */
class MeasuredBounds {
    var start: Int = 0
    var bottom: Int = 0
}
