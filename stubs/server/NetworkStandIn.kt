/*
 * Stand-in for the social network's web and API hosts, which can't be reached here: a small
 * working server on OkHttp's MockWebServer whose GraphDispatcher answers every endpoint the app
 * calls from an in-memory SocialGraph (seeded from stubs/seed.json or built by a test), including
 * the sign-in that gives the session cookies. start() points the app's setting
 * (system property follower.base.url) at it.
 *
 * Standalone: java -cp <test classpath> stubs.server.NetworkStandIn [seed.json] [port]
 */
package stubs.server

import java.io.File
import okhttp3.mockwebserver.MockWebServer

class NetworkStandIn(val graph: SocialGraph = SocialGraph()) {

    private val server = MockWebServer()
    private val dispatcher = GraphDispatcher(graph)

    /** The base address, ending with "/" (after start). */
    val url: String
        get() = server.url("/").toString()

    /** Starts on `port` (0: any free port) and sets follower.base.url to it. */
    fun start(port: Int = 0): String {
        server.dispatcher = dispatcher
        server.start(port)
        System.setProperty(BASE_URL_PROPERTY, url)
        return url
    }

    fun shutdown() {
        server.shutdown()
    }

    /** The next `requests` calls answer HTTP 429 "Please wait a few minutes..."; 0 ends it. */
    fun throttle(requests: Int) {
        dispatcher.throttle(requests)
    }

    companion object {
        const val BASE_URL_PROPERTY = "follower.base.url"

        /** Loads the seed file and starts: what the start command uses. */
        @JvmStatic
        fun startWithSeed(seed: File, port: Int = 0): NetworkStandIn {
            val standIn = NetworkStandIn(SocialGraph.load(seed))
            standIn.start(port)
            return standIn
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val seed = File(args.getOrElse(0) { "stubs/seed.json" })
            val standIn = startWithSeed(seed, args.getOrNull(1)?.toInt() ?: 8080)
            println("Network stand-in on ${standIn.url} with ${seed.path}")
            Thread.currentThread().join()
        }
    }
}
