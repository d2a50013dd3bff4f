/*
 * Declares the Retrofit endpoints the app calls. Each returns an RxJava Single that emits one
 * parsed response or an error. Paths resolve against the base URL of the Retrofit instance that
 * builds this interface.
 */
package unnamed

import com.velvenor.follower.model.follower.Follower
import com.velvenor.follower.model.following.Following
import com.velvenor.follower.model.removeaccept.RemoveAccept
import com.velvenor.follower.model.user.User
import com.velvenor.follower.model.userpending.UserPending
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @GET("friendships/pending")
    fun getPendingUsers(@Query("after") nextMaxId: String): Single<UserPending>

    /**
     * The rest of the query string is fixed. Only the user id and the "after" cursor change
     * between calls.
     */
    @GET("query/?query_hash=c76146de99bb02f6415203be841dd25a&first=50&include_reel=true&fetch_mutual=false")
    fun getFollowers(@Query("id") userId: String, @Query("after") maxId: String): Single<Follower>

    @GET("friendships/{id}/following")
    fun getFollowing(@Path("id") userId: String): Single<Following>

    @POST("friendships/{id}/ignore/")
    fun ignoreUser(@Path("id") userId: String): Single<RemoveAccept>

    @GET("users/{id}/info/")
    fun getUserInfo(@Path("id") userId: String): Single<User>

    @GET("friendships/show/{id}/")
    fun getFriendship(@Path("id") userId: String): Single<Friendship>
}
