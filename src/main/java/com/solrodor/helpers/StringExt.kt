package com.solrodor.helpers

/** "featureScanIn" -> "feature_scan_in". */
fun String.camelToSnakeCase(): String =
    replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()

/** "birth_year" -> "BirthYear". */
fun String.snakeToUpperCamelCase(): String =
    split('_').joinToString("") { part -> part.replaceFirstChar { it.uppercase() } }
