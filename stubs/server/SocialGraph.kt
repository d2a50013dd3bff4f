/*
 * Stand-in for the social network's data (part of the network stand-in, see NetworkStandIn): an
 * in-memory graph of users, who follows whom, pending follow requests, passwords and sessions.
 * It is loaded from a JSON seed (stubs/seed.json) or built by a test; GraphDispatcher answers
 * every request from it.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.File
import java.util.UUID

class SocialGraph {

    class Account(
        val id: Long,
        val username: String,
        var fullName: String,
        var profilePicUrl: String,
        var isPrivate: Boolean,
        var isVerified: Boolean,
        var password: String
    )

    /** The cookies a sign-in gives. */
    class Session(val sessionId: String, val userId: Long, val csrfToken: String) {
        val cookie: String
            get() = "sessionid=$sessionId; ds_user_id=$userId; csrftoken=$csrfToken"
    }

    val users = LinkedHashMap<Long, Account>()
    /** follower id to followed id, oldest first. */
    private val follows = LinkedHashSet<Pair<Long, Long>>()
    /** requester id to target id, oldest first. */
    private val requests = LinkedHashSet<Pair<Long, Long>>()
    val sessions = HashMap<String, Session>()

    @Synchronized
    fun addUser(
        id: Long, username: String, fullName: String = "", profilePicUrl: String = "",
        isPrivate: Boolean = false, isVerified: Boolean = false, password: String = ""
    ): Account {
        val account = Account(id, username, fullName, profilePicUrl, isPrivate, isVerified, password)
        users[id] = account
        return account
    }

    @Synchronized
    fun user(username: String): Account? = users.values.firstOrNull { it.username == username }

    /**
     * A follow of a private user becomes a request; the answer is "following" or "requested".
     */
    @Synchronized
    fun follow(from: Long, to: Long): String {
        if (isFollowing(from, to)) return "following"
        if (users[to]!!.isPrivate) {
            requests.add(from to to)
            return "requested"
        }
        follows.add(from to to)
        return "following"
    }

    /** Unfollows, or cancels a request; false when there was neither. */
    @Synchronized
    fun unfollow(from: Long, to: Long): Boolean = follows.remove(from to to) or requests.remove(from to to)

    /** Turns from's request to `to` into a follow. */
    @Synchronized
    fun approve(from: Long, to: Long): Boolean {
        if (!requests.remove(from to to)) return false
        follows.add(from to to)
        return true
    }

    @Synchronized
    fun ignore(from: Long, to: Long): Boolean = requests.remove(from to to)

    @Synchronized
    fun isFollowing(from: Long, to: Long): Boolean = (from to to) in follows

    @Synchronized
    fun hasRequest(from: Long, to: Long): Boolean = (from to to) in requests

    /** Newest first, as the lists are served. */
    @Synchronized
    fun followersOf(id: Long): List<Account> = follows.filter { it.second == id }.map { users[it.first]!! }.reversed()

    @Synchronized
    fun followingOf(id: Long): List<Account> = follows.filter { it.first == id }.map { users[it.second]!! }.reversed()

    /** Requests waiting for id's answer, newest first. */
    @Synchronized
    fun requestsTo(id: Long): List<Account> = requests.filter { it.second == id }.map { users[it.first]!! }.reversed()

    /** A new session for a user's name and password; null when they don't match. */
    @Synchronized
    fun signIn(username: String, password: String): Session? {
        val account = user(username) ?: return null
        if (account.password.isEmpty() || account.password != password) return null
        val session = Session(UUID.randomUUID().toString().replace("-", ""), account.id, UUID.randomUUID().toString().replace("-", ""))
        sessions[session.sessionId] = session
        return session
    }

    // The seed file's shape: users, then [follower, followed] and [requester, target] name pairs.
    private class Seed(
        val users: List<SeedUser> = emptyList(),
        val follows: List<List<String>> = emptyList(),
        val requests: List<List<String>> = emptyList()
    )

    private class SeedUser(
        val id: Long = 0,
        val username: String = "",
        @SerializedName("full_name") val fullName: String = "",
        @SerializedName("profile_pic_url") val profilePicUrl: String = "",
        @SerializedName("is_private") val isPrivate: Boolean = false,
        @SerializedName("is_verified") val isVerified: Boolean = false,
        val password: String = ""
    )

    companion object {
        @JvmStatic
        fun load(file: File): SocialGraph = fromJson(file.readText())

        @JvmStatic
        fun fromJson(json: String): SocialGraph {
            val seed = Gson().fromJson(json, Seed::class.java)
            val graph = SocialGraph()
            for (u in seed.users) {
                graph.addUser(u.id, u.username, u.fullName, u.profilePicUrl, u.isPrivate, u.isVerified, u.password)
            }
            for ((from, to) in seed.follows) graph.follows.add(graph.user(from)!!.id to graph.user(to)!!.id)
            for ((from, to) in seed.requests) graph.requests.add(graph.user(from)!!.id to graph.user(to)!!.id)
            return graph
        }
    }
}
