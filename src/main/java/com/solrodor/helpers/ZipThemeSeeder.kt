package com.solrodor.helpers

import android.content.Context
import com.google.api.client.util.IOUtils
import com.google.gson.Gson
import com.solrodor.model.Event
import com.solrodor.model.HekaModel
import com.solrodor.model.ModelManager
import com.solrodor.model.Theme
import com.solrodor.model.rest.RestTheme
import com.solrodor.services.EventService
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import org.auanet.walkingchallenge.R
import kotlin.reflect.KMutableProperty1

// ZipThemeSeeder creates a theme and event from a zip file, by default we look for
// the theme.zip file in the raw resource directory (theme.zip)
// If successful, Seeder returns true and the theme and event is placed in app as current theme and event.
class ZipThemeSeeder(private val context: Context) {

    // List of resources that we should add/modify with static file by default
    companion object {
        private const val NO_DYNAMIC_UPDATE = 0

        /**
         * Maps each Theme image property to the file name expected at the root of the zip.
         */
        val URL_ATTRIBUTES = mapOf<KMutableProperty1<Theme, String?>, String>(
                Theme::logoUrl to "logo_image.png",
                Theme::scanButtonImage to "scan_button_image.png",
                Theme::braceletImage to "bracelet_image.png",
                Theme::brandingFooterImage to "branding_footer_image.png",
                Theme::socialScanButtonImage to "social_scan_button_image"
        )
    }

    private val outputPath = context.cacheDir.absolutePath
    private val model: HekaModel
    private val gson: Gson

    init {
        val instance = ModelManager.getInstance(context)
        model = instance.model!!
        gson = instance.rest.gson
    }

    /**
     * Returns true only if both theme.json and event.json are parsed and saved. Any IOException,
     * including a missing JSON file, returns false, although a theme saved before the failure
     * stays in the database.
     */
    fun seedToModel(id: Int = R.raw.theme): Boolean {
        var theme: Theme? = null
        var event: Event? = null

        try {
            // Process raw resource zip file
            val inputStream = context.resources.openRawResource(id)
            val inputFile = File.createTempFile("theme", ".zip")
            FileOutputStream(inputFile).use { IOUtils.copy(inputStream, it) }
            // The JSON and image paths below resolve against outputPath, so the zip must hold them
            // at its root.
            inputFile.unzip(File(outputPath))
            inputFile.delete()

            // Save theme and event to database, save current theme
            theme = processJsonFile("theme.json") {
                val theme = gson.fromJson(it, RestTheme.Wrapper::class.java).theme
                // The delete query has no filter, so every stored theme is removed and the seeded
                // one becomes the only row.
                model.themeDao.delete(model.themeDao.deleteBuilder()?.prepare()) // delete current theme
                model.themeDao.create(theme)
                theme
            }

            // save event to database, and make it current event
            event = processJsonFile("event.json") {
                val eventWrapper: EventWrapper = gson.fromJson(it, EventWrapper::class.java)
                var event = eventWrapper.event
                // Priority is forced to 0 whatever event.json contains.
                event.priority = 0
                model.eventDao.create(event)
                event
            }
            if (event != null) {
                EventService(context).makeCurrent(event)
            }

            if (theme != null) {
                // This runs after create, so the rewritten URLs need the update call in
                // updateImageUrls to be persisted.
                updateImageUrls(theme)
            }

        } catch (e: IOException) {
            return false
        }

        return theme != null && event != null
    }

    private fun updateImageUrls(theme: Theme) {
        URL_ATTRIBUTES.forEach {
            it.key.set(theme, "file:///" + outputPath + "/" + it.value)
        }
        model.themeDao.update(theme)
        return
    }

    // Root object of event.json
    data class EventWrapper(var event: Event)

    // Process given json file with given persister method (saves model). Persister receives json
    // FileReader as input
    @Throws(FileNotFoundException::class)
    private fun <T> processJsonFile(fileName: String, persister: (FileReader) -> T): T {
        val inputPath = "$outputPath/$fileName"
        return FileReader(inputPath).use(persister)
    }
}
