/*
 * Stand-in for the social network's web and API hosts (part of the network stand-in, see
 * NetworkStandIn): answers every endpoint the app calls, computed from a SocialGraph. All hosts
 * are one base address here; an "api/v1/" prefix is optional on every path.
 */
package stubs.server

import com.google.gson.Gson
import java.net.URLDecoder
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

class GraphDispatcher(private val graph: SocialGraph) : Dispatcher() {

    private val gson = Gson()
    private var throttledRequests = 0

    /** The next `requests` calls (sign-in aside) get HTTP 429 and the wait text; 0 ends it. */
    @Synchronized
    fun throttle(requests: Int) {
        throttledRequests = requests
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return json(400, mapOf("status" to "fail", "message" to "Bad request"))
        var segments = url.pathSegments.filter { it.isNotEmpty() }
        if (segments.take(2) == listOf("api", "v1")) segments = segments.drop(2)
        val path = segments.joinToString("/")
        val post = request.method == "POST"

        if (path == "accounts/login") {
            return if (post) signIn(form(request.body.readUtf8())) else signInPage()
        }
        synchronized(this) {
            if (throttledRequests > 0) {
                throttledRequests--
                // No reason phrase, as the network's HTTP/2 hosts send none: the app reads "HTTP 429".
                return MockResponse().setStatus("HTTP/1.1 429").setHeader("Content-Type", "text/plain")
                    .setBody("Please wait a few minutes before you try again.")
            }
        }
        val viewer = viewer(request)
            ?: return json(403, mapOf("message" to "login_required", "status" to "fail"))

        synchronized(graph) {
            for ((method, pattern, answer) in routes) {
                val match = pattern.matchEntire(path) ?: continue
                if ((method == "POST") != post) continue
                val id = match.groupValues.getOrNull(1)?.toLongOrNull()
                if (match.groupValues.size > 1 && (id == null || graph.users[id] == null)) {
                    return json(404, mapOf("status" to "fail", "message" to "User not found"))
                }
                return answer(Call(viewer, id ?: 0L, url))
            }
        }
        return json(404, mapOf("status" to "fail", "message" to "Page not found"))
    }

    /** The viewer (the session's user), the path's user id and the query. */
    private class Call(val viewer: Long, val id: Long, val url: HttpUrl) {
        val after: Int
            get() = url.queryParameter("after")?.toIntOrNull() ?: 0
    }

    private val routes: List<Triple<String, Regex, (Call) -> MockResponse>> = listOf(
        Triple("GET", Regex("query"), this::followers),
        Triple("GET", Regex("friendships/pending"), this::pending),
        Triple("GET", Regex("friendships/(\\d+)/following"), this::following),
        Triple("POST", Regex("friendships/(\\d+)/ignore"), this::ignore),
        Triple("GET", Regex("friendships/show/(\\d+)"), this::friendship),
        Triple("POST", Regex("friendships/destroy/(\\d+)"), this::destroy),
        Triple("GET", Regex("users/(\\d+)/info"), this::info),
        Triple("GET", Regex("feed/user/(\\d+)/reel_media"), this::sessionCheck),
        Triple("POST", Regex("web/friendships/(\\d+)/follow"), this::follow),
        Triple("POST", Regex("web/friendships/(\\d+)/approve"), this::approve),
        Triple("POST", Regex("web/friendships/(\\d+)/remove_follower"), this::removeFollower)
    )

    /** Followers of the query's id, `first` a page (50 by the app); `after` = how many came before. */
    private fun followers(call: Call): MockResponse {
        val first = call.url.queryParameter("first")?.toIntOrNull() ?: 50
        val target = call.url.queryParameter("id")?.toLongOrNull()?.let { graph.users[it] }
            ?: return ok(mapOf("data" to mapOf("user" to null)))
        val all = graph.followersOf(target.id)
        val offset = call.after
        val page = all.drop(offset).take(first)
        val edges = page.map { u ->
            mapOf("node" to profile(u) + mapOf(
                "id" to u.id.toString(),
                "followed_by_viewer" to graph.isFollowing(call.viewer, u.id),
                "requested_by_viewer" to graph.hasRequest(call.viewer, u.id)
            ))
        }
        val next = offset + page.size
        val edge = mapOf(
            "count" to all.size,
            "page_info" to mapOf("has_next_page" to (next < all.size), "end_cursor" to next.toString()),
            "edges" to edges
        )
        return ok(mapOf("data" to mapOf("user" to mapOf("edge_followed_by" to edge))))
    }

    private fun following(call: Call): MockResponse =
        ok(mapOf("users" to graph.followingOf(call.id).map { profile(it) + mapOf("pk" to it.id) }))

    /** Requests to the viewer, 50 a page; next_max_id is left out on the last page. */
    private fun pending(call: Call): MockResponse {
        val all = graph.requestsTo(call.viewer)
        val offset = call.after
        val page = all.drop(offset).take(50)
        val next = offset + page.size
        val answer = mutableMapOf<String, Any>("users" to page.map { profile(it) + mapOf("pk" to it.id) })
        if (next < all.size) answer["next_max_id"] = next.toString()
        return ok(answer)
    }

    private fun ignore(call: Call): MockResponse =
        if (graph.ignore(call.id, call.viewer)) ok(emptyMap()) else fail("No follow request from this user")

    private fun friendship(call: Call): MockResponse = ok(relation(call.viewer, call.id))

    private fun info(call: Call): MockResponse {
        val u = graph.users[call.id]!!
        return ok(mapOf("user" to profile(u) + mapOf(
            "pk" to u.id,
            "follower_count" to graph.followersOf(u.id).size,
            "following_count" to graph.followingOf(u.id).size
        )))
    }

    /** The session is already known here, so the viewer is signed in. */
    private fun sessionCheck(call: Call): MockResponse = ok(mapOf("items" to emptyList<Any>()))

    private fun follow(call: Call): MockResponse {
        if (call.id == call.viewer) return fail("You can't follow yourself")
        return ok(mapOf("result" to graph.follow(call.viewer, call.id)))
    }

    /** Unfollow and cancel a request alike. */
    private fun destroy(call: Call): MockResponse {
        graph.unfollow(call.viewer, call.id)
        return ok(mapOf("friendship_status" to relation(call.viewer, call.id)))
    }

    private fun approve(call: Call): MockResponse =
        if (graph.approve(call.id, call.viewer)) ok(emptyMap()) else fail("No follow request from this user")

    private fun removeFollower(call: Call): MockResponse =
        if (graph.unfollow(call.id, call.viewer)) ok(emptyMap()) else fail("This user doesn't follow you")

    private fun relation(viewer: Long, id: Long) = mapOf(
        "following" to graph.isFollowing(viewer, id),
        "followed_by" to graph.isFollowing(id, viewer),
        "outgoing_request" to graph.hasRequest(viewer, id),
        "incoming_request" to graph.hasRequest(id, viewer)
    )

    private fun profile(u: SocialGraph.Account) = mapOf(
        "username" to u.username,
        "full_name" to u.fullName,
        "profile_pic_url" to u.profilePicUrl,
        "is_private" to u.isPrivate,
        "is_verified" to u.isVerified
    )

    private fun signIn(fields: Map<String, String>): MockResponse {
        val session = graph.signIn(fields["username"] ?: "", fields["password"] ?: "")
            ?: return json(400, mapOf("authenticated" to false, "status" to "fail", "message" to "The username or password is wrong"))
        return json(200, mapOf("authenticated" to true, "userId" to session.userId.toString(), "status" to "ok"))
            .addHeader("Set-Cookie", "sessionid=${session.sessionId}; Path=/")
            .addHeader("Set-Cookie", "ds_user_id=${session.userId}; Path=/")
            .addHeader("Set-Cookie", "csrftoken=${session.csrfToken}; Path=/")
    }

    private fun signInPage(): MockResponse = MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(
        "<html><body><form method=\"post\" action=\"/accounts/login/\">" +
            "<input name=\"username\"><input name=\"password\" type=\"password\">" +
            "<button type=\"submit\">Sign in</button></form></body></html>"
    )

    /** The session of the request's sessionid cookie, if the graph knows it. */
    private fun viewer(request: RecordedRequest): Long? {
        val cookies = request.headers.values("Cookie").flatMap { it.split(";") }
            .map { it.trim().split("=", limit = 2) }.filter { it.size == 2 }
            .associate { it[0] to it[1] }
        val session = synchronized(graph) { graph.sessions[cookies["sessionid"]] } ?: return null
        return session.userId
    }

    private fun form(body: String): Map<String, String> = body.split("&").map { it.split("=", limit = 2) }
        .filter { it.size == 2 }
        .associate { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it[1], "UTF-8") }

    private fun ok(fields: Map<String, Any?>) = json(200, fields + mapOf("status" to "ok"))

    private fun fail(message: String) = json(400, mapOf("status" to "fail", "message" to message))

    private fun json(code: Int, fields: Map<String, Any?>): MockResponse = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(fields))
}
