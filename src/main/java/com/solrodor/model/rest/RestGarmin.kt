package com.solrodor.model.rest

/**
 * Garmin is linked through the backend's web pages (see Garmin), so no call is made here.
 */
interface RestGarmin
