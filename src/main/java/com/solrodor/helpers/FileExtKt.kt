/*
 * Extracts a zip archive into a target folder, by default a sibling folder named after the archive
 * without its extension. Each entry's destination is checked against the target's canonical path,
 * and entries that would land outside it are skipped. Parent folders are created as needed,
 * directory entries only create folders, and file entries are streamed to disk, overwriting
 * existing files.
 */
@file:JvmName("FileExtKt")

package com.solrodor.helpers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile

@Throws(IOException::class)
fun File.unzip(unzipLocationRoot: File? = null) {

    // For example, /data/x/pack.zip with no root argument extracts into /data/x/pack.
    val rootFolder = unzipLocationRoot ?: File(
            parentFile.absolutePath + File.separator + nameWithoutExtension
    )

    if (!rootFolder.exists()) {
        rootFolder.mkdirs()
    }

    // The trailing separator stops a sibling such as /data/x/package from passing the prefix check
    // for root /data/x/pack.
    val rootPath = rootFolder.canonicalPath + File.separator

    ZipFile(this).use { zip ->
        zip
                .entries()
                .asSequence()
                .map {
                    ZipIO(it, File(rootFolder.absolutePath + File.separator + it.name))
                }
                // skip entries that would resolve outside the target folder
                .filter { it.output.canonicalPath.startsWith(rootPath) }
                .onEach {
                    it.output.parentFile?.run {
                        if (!exists()) mkdirs()
                    }
                }
                .filter { !it.entry.isDirectory }
                .forEach { (entry, output) ->
                    zip.getInputStream(entry).use { input ->
                        FileOutputStream(output).use { output ->
                            input.copyTo(output)
                        }
                    }
                }
    }
}
