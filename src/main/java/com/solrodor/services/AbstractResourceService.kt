package com.solrodor.services

import android.content.Context
import android.util.Log
import com.j256.ormlite.dao.Dao
import java.sql.SQLException

/**
 * A service over one table. Subclasses give its dao; dao is read only in the methods, never while
 * this class is initialised, because the subclass sets it afterwards.
 */
abstract class AbstractResourceService<T>(context: Context) : AbstractService(context) {

    abstract val dao: Dao<T, Int>

    /**
     * The most recently stored row, or null when there is none or the query fails.
     */
    val current: T?
        get() = try {
            dao.queryBuilder().orderBy("localId", false).queryForFirst()
        } catch (e: SQLException) {
            Log.e(TAG, "Current row cannot be queried", e)
            null
        }

    fun create(item: T) {
        try {
            dao.create(item)
        } catch (e: SQLException) {
            Log.e(TAG, "Row could not be created", e)
        }
    }

    fun update(item: T) {
        try {
            dao.update(item)
        } catch (e: SQLException) {
            Log.e(TAG, "Row could not be updated", e)
        }
    }

    fun deleteAll(): Boolean {
        return try {
            dao.delete(dao.deleteBuilder().prepare())
            true
        } catch (e: SQLException) {
            Log.e(TAG, "Delete all error", e)
            false
        }
    }

    companion object {
        private val TAG = AbstractResourceService::class.java.simpleName
    }
}
