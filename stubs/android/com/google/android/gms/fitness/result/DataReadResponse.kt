// Stand-in for Google Fit's DataReadResponse (Api v2) and DataReadResult (Api v1) (play-services-fitness, not
// served): the data sets a history read returned; DataReadResult also carries the read's status.
package com.google.android.gms.fitness.result

import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.Status
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType

open class DataReadResponse(private val dataSets: List<DataSet>) {
    /** The set of the given type; an empty one when the type was not read. */
    fun getDataSet(dataType: DataType): DataSet =
        dataSets.firstOrNull { it.dataType == dataType } ?: DataSet(DataSource(dataType, "merged", "derived"), emptyList())
}

class DataReadResult(private val status: Status, dataSets: List<DataSet>) : DataReadResponse(dataSets), Result {
    override fun getStatus() = status
}
