/*
 * Server environments, each with a domain and a flag for TLS, from which the REST and WebSocket
 * base URLs are built.
 */
package com.solrodor.model

enum class HekaBackend(val domain: String, val isSsl: Boolean) {
    HEROKU_PRODUCTION ("production-a.example", true),
    AWS_PRODUCTION    ("production-b.example", true),
    HEROKU_TEST       ("test-a.example",       true),
    AWS_TEST          ("test-b.example",       true),
    KAZIRIMAX_DEVELOPMENT      ("dev.example:3000",         false);

    fun restUrl(): String {
        return (if (isSsl) "https" else "http") + prefixed()
    }

    fun wsUrl(): String {
        return (if (isSsl) "wss" else "ws") + prefixed() + "/websocket"
    }

    private fun prefixed(): String {
        return "://" + domain
    }

    fun absoluteUrl(relativePath:String):String {
        return restUrl() + relativePath
    }

    companion object {
        /**
         * A mutable choice shared across the process. AttributeFactory.makeURL resolves relative
         * paths against it, so changing it affects every URL built afterwards.
         */
        var DEFAULT = AWS_PRODUCTION
    }
}
