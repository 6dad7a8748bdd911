/*
 * Holds the local database model and the REST model for the whole process, created lazily from the
 * application context. reset closes and wipes the database and then drops the instance, so the
 * next getInstance call builds fresh models.
 */
package com.solrodor.model

import android.content.Context
import com.solrodor.model.rest.RestModel
import kotlin.jvm.JvmStatic

class ModelManager private constructor(private val context: Context) {
    val model = HekaModel(context)

    /**
     * Opens the writable database as soon as the object is constructed; this block runs after
     * model is set but before rest is initialized.
     */
    init {
        model.writableDatabase
    }

    var rest = RestModel(context)
        private set

    /**
     * Replaces the REST model; callers that kept a reference to the old rest object go on using
     * it.
     */
    fun refreshRestModel() {
        rest = RestModel(context)
    }

    fun resetDatabase() {
        if (model != null) {
            val db = model.writableDatabase
            db?.close()
        }
        model?.resetDatabase()
    }

    companion object {
        private var ourInstance: ModelManager? = null

        /**
         * Synchronized so that concurrent first calls create only one instance. Whatever context
         * is passed, only its applicationContext is stored.
         */
        @Synchronized
        @JvmStatic fun getInstance(ctx: Context): ModelManager {
            // assumes singleton has an applicationContext and not some other
            // scoped context
            if (ourInstance == null) {
                ourInstance = ModelManager(ctx.applicationContext)
            }
            return ourInstance!!
        }

        @JvmStatic fun reset() {
            // The database is reset through the old instance before the instance is dropped.
            ourInstance?.resetDatabase()
            ourInstance = null
        }
    }

}
