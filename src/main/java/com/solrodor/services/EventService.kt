/*
 * Reads, switches and replaces the locally stored events through the ORMLite event DAO.
 * getAllEvents and currentEvent log SQL errors and return null instead of throwing. makeCurrent
 * clears the current flag on every stored event and sets it on the given one in one database
 * transaction. downloadEvents fetches the event list, deletes all stored events and inserts the
 * received ones in one transaction, then reports to the delegate. The delegate is dereferenced
 * with !! in both callbacks, so it must be set before the request returns.
 */
package com.solrodor.services

import android.content.Context
import android.util.Log
import com.solrodor.model.Event
import com.solrodor.model.rest.RestEvent
import com.solrodor.walkingchallenge.app.MyApp
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import java.sql.SQLException

class EventService @JvmOverloads constructor(context: Context = MyApp.applicationContext()) : AbstractService(context) {

    fun getAllEvents(): List<Event>? {
        var events: List<Event>? = null

        try {
            events = model.eventDao.queryForAll()
        } catch (e: SQLException) {
            Log.e(TAG, "No events can be queried", e)
        }

        return events
    }

    val currentEvent: Event? get() {
        var currentEvent: Event? = null

        try {
            // If several rows are flagged current, the first row returned is used; an empty result
            // gives null.
            val eventList = model.eventDao.queryForEq("current", true)

            if (eventList.size > 0) {
                currentEvent = eventList[0]
            } else {
                Log.i(TAG, "No current event in the local DB")
            }
        } catch (e: SQLException) {
            Log.e(TAG, "No current event can be queried", e)
        }

        return currentEvent
    }

    fun makeCurrent(event: Event) {
        val db = model.writableDatabase

        db.beginTransaction()
        try {
            val dao = model.eventDao
            for (evt in dao.queryForAll()) {
                evt.current = false
                dao.update(evt)
            }
            // The given event is flagged only after every stored event has been cleared, so it
            // ends up as the only current one when the transaction commits.
            event.current = true
            dao.update(event)

            db.setTransactionSuccessful()
            db.endTransaction()
        } catch (e: SQLException) {
            Log.e(TAG, "Event cannot be made current", e)
            db.endTransaction()
        }
    }

    fun downloadEvents() {
        rest.restEvent.get("wc", object : Callback<RestEvent.EventList> {
            override fun success(eventList: RestEvent.EventList, response: Response) {
                val db = model.writableDatabase
                db.beginTransaction()

                // success starts as the delete result, so a failed delete alone is enough to skip
                // the commit.
                var success = deleteAllEvents()

                // A failed insert is logged and the loop goes on with the rest of the list, but
                // the whole batch is then rolled back.
                for (event in eventList.events) {
                    try {
                        model.eventDao.create(event)
                    } catch (e: SQLException) {
                        Log.e(TAG, "Event could not be saved", e)
                        success = false
                    }

                }

                // Committing only on full success means endTransaction rolls back both the delete
                // and the inserts otherwise, so the old events remain.
                if (success) {
                    db.setTransactionSuccessful()
                }

                db.endTransaction()

                if (success) {
                    delegate!!.serviceFinished(this@EventService)
                } else {
                    delegate!!.serviceFailed(this@EventService, "Events could not be saved")
                }
            }

            override fun failure(retrofitError: RetrofitError) {
                Log.e(TAG, "steps blocks could not be retrieved from the server")
                delegate!!.serviceFailed(this@EventService, "Events could not be retrieved from the server")
            }
        })
    }

    /**
     * An unfiltered delete builder matches every row, so this clears the whole table; SQL errors
     * return false instead of throwing.
     */
    fun deleteAllEvents(): Boolean {
        val deleteBuilder = model.eventDao.deleteBuilder()

        try {
            model.eventDao.delete(deleteBuilder.prepare())
            return true
        } catch (e: SQLException) {
            Log.e(TAG, "Event delete all error", e)
            return false
        }

    }


    companion object {

        /**
         * Logcat TAG.
         */
        private val TAG = EventService::class.java.simpleName
    }
}
