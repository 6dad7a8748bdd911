/*
 * Keeps one personal-stats record locally and replaces it with whatever the server returns.
 * download fetches asynchronously through Retrofit. On success it deletes the current row and
 * inserts the received stats inside one SQLite transaction, then reports true to the caller's
 * completion. A failed request or a null body reports false instead.
 */
package com.solrodor.services.leaderboard

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.solrodor.model.PersonalStat
import com.solrodor.model.rest.RestPersonalStat
import com.solrodor.services.AbstractService
import com.solrodor.walkingchallenge.app.MyApp
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * JvmOverloads lets Java callers leave out the context, which then defaults to the
 * application-wide one.
 */
class PersonalStatService @JvmOverloads constructor(context: Context = MyApp.applicationContext()) : AbstractService(context) {

    fun getCurrent(): PersonalStat? {
        val results: List<PersonalStat> = model.personalStatDao.queryForAll()

        // An empty table gives null. With several rows, the first in query order is returned.
        return if (!results.isEmpty()) results[0] else null
    }

    fun download(completion: (PersonalStatService, Boolean) -> Unit) {
        rest.restPersonalStat.get(object : Callback<RestPersonalStat.PersonalStats> {

            override fun success(personalStats: RestPersonalStat.PersonalStats?, response: Response?) {
                // With a null body nothing is stored and completion reports failure.
                personalStats?.let {
                    val database: SQLiteDatabase = model.writableDatabase

                    database.beginTransaction()
                    // Only this first row is deleted, so the table ends with exactly one row only
                    // if it held at most one before.
                    val prevPersonalStat: PersonalStat? = getCurrent()
                    prevPersonalStat?.let{
                        model.personalStatDao.delete(it)
                    }

                    model.personalStatDao.create(it.personalStats)

                    database.setTransactionSuccessful()
                    database.endTransaction()
                    completion.invoke(this@PersonalStatService, true)
                } ?: completion.invoke(this@PersonalStatService, false)
            }

            override fun failure(error: RetrofitError?) {
                Log.e(TAG, "PersonalStat download failed", error)
                // Both outcomes pass the service itself to completion, so the caller can read the
                // stored record with getCurrent.
                completion.invoke(this@PersonalStatService, false)
            }
        })
    }

    companion object {
        private var TAG = RestPersonalStat.PersonalStats::class.java.simpleName
    }
}
