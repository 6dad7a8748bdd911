/*
 * Reads and changes the signed-in user kept in the local database, and keeps that copy in step
 * with the server through rest.restUser. The three read properties chain: currentProfile reads
 * currentAttendance, which reads currentUser, so each access runs a fresh query over all users.
 * updateCurrentUser and registerUser are asynchronous: they call the server first, touch the local
 * database only in the success callback, and report the outcome through delegate. A per-device
 * login count lives in shared preferences; recordLogin raises it and getNumLogins reads it.
 */
package com.solrodor.services.user

import android.content.Context
import android.util.Log
import com.solrodor.model.Attendance
import com.solrodor.model.User
import com.solrodor.model.UserProfileFacade
import com.solrodor.model.rest.RestUser
import com.solrodor.services.AbstractService
import com.solrodor.walkingchallenge.app.LoginCallback
import java.sql.SQLException
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Service for User intents
 */
class UserService(context: Context) : AbstractService(context) {

    /**
     * Get the current user
     */
    val currentUser: User? get() {
        // Stays null when the table is empty or the query throws SQLException, so callers must
        // handle a null user.
        var user: User? = null
        try {
            val result = model.userDao.queryForAll()
            if (result.isNotEmpty()) {
                Log.v(TAG, "currentUser: id=%s".format(result[0].id))
                Log.v(TAG, "currentAttendance: id=%s".format(result[0]?.activeAttendance?.id))
                Log.v(TAG, "currentEvent: id=%s".format(result[0]?.activeAttendance?.event?.id))
                // Only the first row is returned; any further rows in the user table are ignored.
                user = result[0]
            } else {
                Log.e(TAG, "currentUser: No current user in the local DB")
            }
        } catch (ex: SQLException) {
            Log.e(TAG, "currentUser: No current user can be queried", ex)
        }
        return user
    }

    /**
     * Get the current attendance
     */
    val currentAttendance: Attendance? get() {
        val user = currentUser
        return user?.activeAttendance
    }

    /**
     * Get the current user profile
     */
    val currentProfile: UserProfileFacade? get() {
        val attendance = currentAttendance
        return attendance?.userProfileFacade
    }

    /**
     * Get the number of times a user has logged in on this device
     */
    fun getNumLogins(): Int {
        // Reads the same preferences file and key that recordLogin writes, and returns 0 before
        // the first recorded login.
        val sharedPreferences = context.getSharedPreferences(LOGIN_COUNTER, Context.MODE_PRIVATE)
        return sharedPreferences.getInt(LOGIN_COUNTER_KEY, 0)
    }

    /**
     * Delete all users in the database
     */
    fun deleteAll(): Boolean {
        // The builder gets no where clause, so the prepared delete matches every row in the user
        // table.
        val deleteBuilder = model.userDao.deleteBuilder()
        // SQL errors are logged and reported as false instead of being thrown.
        return try {
            model.userDao.delete(deleteBuilder.prepare())
            true
        } catch (ex : SQLException) {
            Log.e(TAG, "User delete all error", ex)
            false
        }
    }

    /**
     * Update the active user.
     */
    fun updateCurrentUser(currentUser: User) {
        // The server is updated first; the local row changes only in the success callback, so a
        // rejected update leaves the local copy as it was.
        rest.restUser.update(
                currentUser.id.toString(),
                RestUser.Wrapper(currentUser),
                object : Callback<RestUser.Wrapper> {
                    override fun success(wrapper: RestUser.Wrapper, response: Response) {
                        try {
                            // Stores the caller's User object, not the wrapper the server sent
                            // back.
                            model.userDao.update(currentUser)
                            delegate?.serviceFinished(this@UserService)
                        } catch (e: SQLException) {
                            Log.e(TAG, "User not updated in local DB", e)
                            delegate?.serviceFailed(this@UserService,
                                    "User update succeeded on server, but failed to update locally")
                        }
                    }

                    override fun failure(retrofitError: RetrofitError) {
                        Log.e(TAG, "User not updated", retrofitError)
                        // The fixed code 422 and the Retrofit error go to getErrorMessage, whose
                        // result is the text the delegate receives.
                        delegate?.serviceFailed(this@UserService,
                                getErrorMessage(
                                        422,
                                        retrofitError))
                    }
                })
    }

    /**
     * Register the wrapped user, including new blank profile.
     */
    fun registerUser(currentUser: User, activationCode: String?) {
        // apply sets activationCode on the caller's own User object before it is wrapped, so the
        // passed user keeps that code afterwards, including a null one.
        rest.restUser.create(
                RestUser.Wrapper(currentUser.apply {this.activationCode = activationCode}),
                object : Callback<RestUser.Wrapper> {
                    override fun success(wrapper: RestUser.Wrapper, response: Response) {
                        try {
                            // The user stored locally is the one the server returned, not the one
                            // passed in; the login counter is raised only if this save does not
                            // throw, so a registration counts as one login.
                            LoginCallback.createUser(model, wrapper.user)
                            recordLogin()
                            delegate?.serviceFinished(this@UserService)
                        } catch (e: SQLException) {
                            Log.e(TAG, "User not updated in local DB", e)
                            delegate?.serviceFailed(this@UserService,
                                    "User registration succeeded on server, but failed to update locally")
                        }
                    }

                    override fun failure(retrofitError: RetrofitError) {
                        Log.e(TAG, "User registration failed", retrofitError)
                        delegate?.serviceFailed(this@UserService,
                                getErrorMessage(
                                    422,
                                    retrofitError))
                    }
                })
    }

    /**
     * Increment the login counter
     */
    fun recordLogin() {
        val sharedPreferences = context.getSharedPreferences(LOGIN_COUNTER, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Example: a stored count of 2 is read here and 3 is written; with nothing stored the read
        // gives 0 and 1 is written.
        val numLogins = sharedPreferences.getInt(LOGIN_COUNTER_KEY, 0)
        editor.putInt(LOGIN_COUNTER_KEY, numLogins+1)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getNumLogins already sees the new value.
        editor.apply()
    }

    companion object {
        private val TAG = UserService::class.java.simpleName
        /**
         * Name of the preferences file holding the counter; LOGIN_COUNTER_KEY is the entry inside
         * it.
         */
        const val LOGIN_COUNTER = "loginCounter"
        const val LOGIN_COUNTER_KEY = "counter"
    }
}
