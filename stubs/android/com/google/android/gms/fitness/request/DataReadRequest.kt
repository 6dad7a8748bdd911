// Stand-in for Google Fit's DataReadRequest (play-services-fitness, not served): the data types and time range
// of a history read.
package com.google.android.gms.fitness.request

import com.google.android.gms.fitness.data.DataType
import java.util.concurrent.TimeUnit

class DataReadRequest private constructor(val dataTypes: List<DataType>, val startMillis: Long, val endMillis: Long) {
    class Builder {
        private val types = mutableListOf<DataType>()
        private var start = 0L
        private var end = 0L

        fun read(dataType: DataType) = apply { types.add(dataType) }
        fun setTimeRange(start: Long, end: Long, unit: TimeUnit) =
            apply { this.start = unit.toMillis(start); this.end = unit.toMillis(end) }
        fun build() = DataReadRequest(types, start, end)
    }
}
