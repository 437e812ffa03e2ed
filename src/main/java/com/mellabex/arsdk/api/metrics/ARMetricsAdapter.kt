package com.mellabex.arsdk.api.metrics

import com.mellabex.arsdk.analytics.EventLogger

/**
 * An analytics adapter the AR SDK finds on the class path by name and sets as its event logger.
 */
interface ARMetricsAdapter : EventLogger
