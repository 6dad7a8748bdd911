/*
 * Keeps a single locally stored theme in step with the server and tracks whether its latest
 * version has been applied. currentTheme returns the first stored theme, or creates and stores an
 * empty fallback when none exists. installTheme compares updatedAt with installedAt to detect a
 * change not yet applied and marks it applied. downloadTheme fetches the theme for the event's
 * activation code, either updates the stored theme or replaces all themes, then rewrites the SSO
 * configs, all in one transaction, and reports to the delegate. Most SQL errors here become
 * AssertionError instead of a return value.
 */
package com.solrodor.services

import android.content.Context
import android.util.Log
import com.solrodor.model.Event
import com.solrodor.model.Theme
import com.solrodor.model.rest.RestTheme
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import java.sql.SQLException
import java.util.Date

/**
 * A null context throws here because of the !! assertion.
 */
class ThemeService(context: Context?) : AbstractService(context!!) {

    val currentTheme: Theme
            get() {
                val currentTheme: Theme

                try {
                    // Only the first row returned is used; on an empty table a fallback row is
                    // also written to the database.
                    val themes = model.themeDao.queryForAll()
                    if (themes.size > 0) {
                        currentTheme = themes[0]
                    } else {
                        // get a default theme
                        currentTheme = createFallbackTheme()
                    }
                } catch (e: SQLException) {
                    Log.e(TAG, "Get current theme failed", e)
                    // Callers get an unchecked AssertionError rather than null.
                    throw AssertionError(e)
                }

                return currentTheme
            }

    fun deleteAllThemes(): Boolean {

        val deleteBuilder = model.themeDao.deleteBuilder()
        try {
            model.themeDao.delete(deleteBuilder.prepare())
            return true
        } catch (e: SQLException) {
            Log.e(TAG, "Theme delete all error", e)
            // Unlike deleteAllSsoConfigs, which returns false, this rethrows, so a false result is
            // never returned.
            throw AssertionError(e)
        }

    }

    fun installTheme(): Boolean {

        var updated: Boolean

        val theme = currentTheme
        // Dates compare by value: if updatedAt is later than installedAt, it is copied over, saved
        // and true is returned; a second call then sees equal dates and returns false. The
        // fallback theme has both set to Date(0), so it never counts as a change.
        if (theme != null && theme.updatedAt != theme.installedAt) {

            theme.installedAt = theme.updatedAt

            try {
                model.themeDao.update(theme)
            } catch (e: SQLException) {
                Log.e(TAG, "Theme install failed", e)
                throw AssertionError(e)
            }

            updated = true
            Log.v(TAG, "Theme update detected")

        } else {
            updated = false
            Log.v(TAG, "No Theme change detected")
        }

        return updated
    }

    fun downloadTheme(event: Event) {
        val restTheme = rest.restTheme
        // Without an activation code there is nothing to request, so the call returns early and
        // the delegate is never told.
        if(event.activationCode == null) {
            Log.e(TAG, "Could not download theme because event activationCode is null")
            return
        }
        restTheme.download(event.activationCode,"wc", object : Callback<RestTheme.Wrapper> {
            override fun success(wrapper: RestTheme.Wrapper, response: Response) {

                val db = model.writableDatabase
                db.beginTransaction()
                var success = true

                val currentTheme = currentTheme
                // When the server sends the same theme id, the stored installedAt and localId are
                // carried over so the row's install state is kept, and installTheme still sees a
                // newer updatedAt as a change.
                if (currentTheme != null && wrapper.theme.id == currentTheme.id) {
                    wrapper.theme.installedAt = currentTheme.installedAt
                    wrapper.theme.localId = currentTheme.localId
                    try {
                        model.themeDao.update(wrapper.theme)
                        Log.v(TAG, "Theme updated from server ${wrapper.theme.stepSources}")
                        updateSsoConfigs(wrapper.theme)
                    } catch (e: SQLException) {
                        Log.e(TAG, "Theme could not be saved", e)
                        success = false
                    }

                } else {
                    // A different theme replaces every stored theme, so at most one theme row
                    // remains after the commit.
                    success = deleteAllThemes()

                    try {
                        model.themeDao.create(wrapper.theme)
                        updateSsoConfigs(wrapper.theme)
                    } catch (e: SQLException) {
                        Log.e(TAG, "Theme could not be saved", e)
                        success = false
                    }

                }

                // Committing only on success lets endTransaction roll back the theme and SSO
                // config changes together.
                if (success) {
                    db.setTransactionSuccessful()
                }

                db.endTransaction()

                // finish up
                if (success) {
                    delegate!!.serviceFinished(this@ThemeService)
                } else {
                    delegate!!.serviceFailed(this@ThemeService, "Theme could not be saved")
                }
            }

            override fun failure(retrofitError: RetrofitError) {
                Log.e(TAG, "Theme could not be retrieved from the server, error = ${retrofitError.message}")
                delegate!!.serviceFailed(this@ThemeService, "Theme could not be retrieved from the server")
            }
        })
    }

    private fun createFallbackTheme(): Theme {
        val theme = Theme()
        // Setting both dates to the same instant keeps installTheme from treating the fallback as
        // an update.
        val dateZero = Date(0)
        theme.installedAt = dateZero
        theme.updatedAt = dateZero
        model.themeDao.create(theme)
        return theme
    }

    private fun updateSsoConfigs(theme: Theme) {
        // Configs of all themes are removed first; an empty or missing list then leaves the theme
        // with none.
        deleteAllSsoConfigs()

        if(theme.ssoConfigList == null || theme.ssoConfigList!!.size <= 0){
            return
        }

        // create the new SsoConfigs
        for(ssoConfig in theme.ssoConfigList!!){
                // Each config is linked to the theme before insertion so its stored row refers to
                // that theme.
                ssoConfig.theme = theme
                model.ssoConfigDao.create(ssoConfig)
        }

        // update the Theme so it has the list of new SsoConfigs
        model.themeDao.refresh(theme)
    }

    fun deleteAllSsoConfigs(): Boolean {

        val deleteBuilder = model.ssoConfigDao.deleteBuilder()
        try {
            model.ssoConfigDao.delete(deleteBuilder.prepare())
            return true
        } catch (e: SQLException) {
            Log.e(TAG, "SsoConfig delete all error", e)
            return false
        }

    }

    /**
     * Always an empty array; there are no custom labels.
     */
    val customLabels: Array<String>
        get() = arrayOf()

    /**
     * Always null.
     */
    val welcomeEvent: String?
        get() = null

    companion object {

        /**
         * Logcat TAG.
         */
        private val TAG = ThemeService::class.java.simpleName
    }
}
