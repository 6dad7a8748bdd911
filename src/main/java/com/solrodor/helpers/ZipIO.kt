package com.solrodor.helpers

import java.io.File
import java.util.zip.ZipEntry

/*
Helper class for copying files
 */
data class ZipIO (val entry: ZipEntry, val output: File)
