// Stand-in for Google Fit's data classes (play-services-fitness, not served): DataType, Field, Value, DataSource,
// DataPoint, DataSet and Device, holding what the Fitness stand-in's history records.
package com.google.android.gms.fitness.data

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.util.concurrent.TimeUnit

class DataType(val name: String, internal val scope: String) {
    override fun toString() = "DataType{$name}"

    companion object {
        @JvmField val TYPE_STEP_COUNT_DELTA = DataType("com.google.step_count.delta", "https://www.googleapis.com/auth/fitness.activity")
    }
}

class Field(val name: String) {
    companion object {
        @JvmField val FIELD_STEPS = Field("steps")
    }
}

class Value(private val value: Int) {
    fun asInt() = value
}

class DataSource(val dataType: DataType, val streamName: String, private val kind: String = "raw") {
    val streamIdentifier: String
        get() = "$kind:${dataType.name}:$streamName"
}

class DataPoint(val originalDataSource: DataSource, internal val startMillis: Long, internal val endMillis: Long, private val steps: Int) {
    val dataType: DataType
        get() = originalDataSource.dataType

    fun getStartTime(unit: TimeUnit) = unit.convert(startMillis, TimeUnit.MILLISECONDS)
    fun getEndTime(unit: TimeUnit) = unit.convert(endMillis, TimeUnit.MILLISECONDS)
    /**
     * Any field other than FIELD_STEPS gives a value of 0 in this stub, whereas Google Fit's
     * DataPoint throws IllegalArgumentException for a field its data type lacks.
     */
    fun getValue(field: Field) = Value(if (field == Field.FIELD_STEPS) steps else 0)
}

class DataSet(val dataSource: DataSource, val dataPoints: List<DataPoint>) {
    val dataType: DataType
        get() = dataSource.dataType
}

class Device(val manufacturer: String, val model: String, val type: Int) {
    companion object {
        const val TYPE_PHONE = 1
        const val TYPE_TABLET = 2
        const val TYPE_WATCH = 3

        /** This phone, as the system describes it. */
        @JvmStatic
        fun getLocalDevice(context: Context) = Device(Build.MANUFACTURER, Build.MODEL, when {
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH) -> TYPE_WATCH
            context.resources.configuration.smallestScreenWidthDp >= 600 -> TYPE_TABLET
            else -> TYPE_PHONE
        })
    }
}
