/*
 * Reads a CSV from a URL and turns each data row into a pair of its first column and its second
 * column as an integer, then passes the list to the callback. The callback runs only on success.
 * An IOException is logged instead, and the callback is never called.
 */
package com.solrodor.walkingchallenge.app.features.manualactivity

import android.util.Log
import com.opencsv.CSVReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL

object ManualActivityCsvParser {

    private val TAG = ManualActivityCsvParser::class.java.simpleName

    /**
     * A file with only a header row gives the callback an empty list.
     */
    fun parse(url: URL, onParsed: (List<Pair<String, Int>>) -> Unit) {
        try {
            val input = url.openStream()
            val reader = CSVReader(InputStreamReader(input))
            val lines: MutableList<Pair<String, Int>> = mutableListOf()
            // The first row is a header and is skipped
            var skipFirst = true
            // Closing the reader closes the stream too, also when reading fails.
            reader.use { it.readAll() }.forEach { row ->
                if (skipFirst) {
                    skipFirst = false
                    return@forEach
                }
                Log.v(TAG, "reading row ${row.joinToString(",")}")
                // Rows with fewer than two columns are dropped without a log entry.
                if (row.size >= 2) {
                    val date = row[0]
                    // A value that is not an integer becomes 0, so a row like ["a", "x"] gives
                    // ("a", 0).
                    val value = row[1].toIntOrNull() ?: 0
                    lines.add(Pair(date, value))
                }
            }
            onParsed(lines)
        } catch (e: IOException) {
            Log.e(TAG, "Invalid CSV file", e)
        }
    }
}
