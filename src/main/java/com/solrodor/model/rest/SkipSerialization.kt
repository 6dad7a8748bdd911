package com.solrodor.model.rest

/**
 * Marks a field that RestModel's Gson leaves out of request bodies. It is still read from replies.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class SkipSerialization
