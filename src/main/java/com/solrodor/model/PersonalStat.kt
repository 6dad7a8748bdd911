/*
 * ORMLite row whose stat map is stored as one serialized blob, so its individual keys cannot be
 * queried in SQL.
 */
package com.solrodor.model

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField

import java.util.HashMap

class PersonalStat {
    @DatabaseField(generatedId = true)
    var localId: Int = 0
    @DatabaseField
    var id: Int = 0
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    val stat: HashMap<String, Number>? = null
}
