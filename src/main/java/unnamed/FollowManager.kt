package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.velvenor.follower.model.UserCommon
import com.velvenor.follower.model.UserUnfollowParameters
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.URLDecoder
import java.util.Formatter
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request

class FollowManager(private val apiInterface: ApiService) {

    private val stateLiveData = MutableLiveData<NetworkState>()

    val state: LiveData<NetworkState>
        get() = stateLiveData

    fun follow(user: UserCommon) {
        val cookie = MainActivityViewModel.cookie

        val formBody = FormBody.Builder().build()

        val url = "${NetworkUtils.baseUrl}web/friendships/${user.id}/follow/"

        val client = AppHelper.createHttpClient()
        client.newCall(
            Request.Builder()
                .addHeader("User-Agent", "Instagram 10.3.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+")
                .addHeader("Cookie", cookie)
                .addHeader("X-Instagram-AJAX", "1")
                .addHeader("X-CSRFToken", AppHelper.extractCsrfToken(cookie))
                .addHeader("Referer", NetworkUtils.baseUrl)
                .post(formBody)
                .url(url)
                .build()
        ).enqueue(FollowCallback(user))
    }

    fun unfollow(user: UserCommon, userAgent: String) {
        val cookie = MainActivityViewModel.cookie
        val uuid = UUID.randomUUID().toString()
        val csrfToken = AppHelper.extractCsrfToken(cookie)
        val userId = AppHelper.extractUserId(cookie)

        val bodyObj = UserUnfollowParameters(
            uuid,
            userId,
            user.id.toString(),
            csrfToken,
            "wifi-none"
        )

        val bodyJson = Gson().toJson(bodyObj)
        val signature = signPayload("SIGNATURE_KEY_PLACEHOLDER", bodyJson)
        val signed = URLDecoder.decode(signature)
        val formBody = FormBody.Builder()
            .add("ig_sig_key_version", "4")
            .add("signed_body", "$signed.$bodyJson")
            .build()

        val client = OkHttpClient.Builder()
            .addInterceptor(CookieInterceptor(cookie))
            .connectTimeout(60000, TimeUnit.MILLISECONDS)
            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .writeTimeout(60000, TimeUnit.MILLISECONDS)
            .callTimeout(60000, TimeUnit.MILLISECONDS)
            .protocols(listOf(Protocol.HTTP_1_1))
            .retryOnConnectionFailure(true)
            .build()

        val url = "${NetworkUtils.baseUrl}api/v1/friendships/destroy/${user.id}/"

        client.newCall(
            Request.Builder()
                .addHeader("User-Agent", userAgent)
                .addHeader("Connection", "close")
                .addHeader("Accept", "*/*")
                .addHeader("Accept-Language", buildAcceptLanguage())
                .addHeader("X-IG-Capabilities", "3QI=")
                .addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8")
                .post(formBody)
                .url(url)
                .build()
        ).enqueue(UnfollowCallback(user))
    }

    fun cancelFollow(user: UserCommon, userAgent: String) {
        val cookie = MainActivityViewModel.cookie
        val uuid = UUID.randomUUID().toString()
        val csrfToken = AppHelper.extractCsrfToken(cookie)
        val userId = AppHelper.extractUserId(cookie)

        val bodyObj = UserUnfollowParameters(
            uuid,
            userId,
            user.id.toString(),
            csrfToken,
            "wifi-none"
        )

        val bodyJson = Gson().toJson(bodyObj)
        val signature = signPayload("SIGNATURE_KEY_PLACEHOLDER", bodyJson)
        val signed = URLDecoder.decode(signature)
        val formBody = FormBody.Builder()
            .add("ig_sig_key_version", "4")
            .add("signed_body", "$signed.$bodyJson")
            .build()

        val client = OkHttpClient.Builder()
            .addInterceptor(UnfollowCookieInterceptor(cookie))
            .connectTimeout(60000, TimeUnit.MILLISECONDS)
            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .writeTimeout(60000, TimeUnit.MILLISECONDS)
            .callTimeout(60000, TimeUnit.MILLISECONDS)
            .protocols(listOf(Protocol.HTTP_1_1))
            .retryOnConnectionFailure(true)
            .build()

        val url = "${NetworkUtils.baseUrl}api/v1/friendships/destroy/${user.id}/"

        client.newCall(
            Request.Builder()
                .addHeader("User-Agent", userAgent)
                .addHeader("Connection", "close")
                .addHeader("Accept", "*/*")
                .addHeader("Accept-Language", buildAcceptLanguage())
                .addHeader("X-IG-Capabilities", "3QI=")
                .addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8")
                .post(formBody)
                .url(url)
                .build()
        ).enqueue(CancelFollowCallback(user))
    }

    private fun sendApproveRequest(user: UserCommon, following: Boolean, outgoing: Boolean) {
        val cookie = MainActivityViewModel.cookie
        val formBody = FormBody.Builder().build()
        val url = "${NetworkUtils.baseUrl}web/friendships/${user.id}/approve/"

        val request = Request.Builder()
            .addHeader("User-Agent", "Instagram 10.3.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+")
            .addHeader("Cookie", cookie)
            .addHeader("X-Instagram-AJAX", "1")
            .addHeader("X-CSRFToken", AppHelper.extractCsrfToken(cookie))
            .addHeader("Referer", NetworkUtils.baseUrl)
            .post(formBody)
            .url(url)
            .build()

        AppHelper.createHttpClient().newCall(request).enqueue(AcceptFollowCallback(user, following, outgoing))
    }

    fun removeFollower(user: UserCommon) {
        val cookie = MainActivityViewModel.cookie
        val formBody = FormBody.Builder().build()
        val url = "${NetworkUtils.baseUrl}web/friendships/${user.id}/remove_follower/"

        val request = Request.Builder()
            .addHeader("User-Agent", "Instagram 10.3.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+")
            .addHeader("Cookie", cookie)
            .addHeader("X-Instagram-AJAX", "1")
            .addHeader("X-CSRFToken", AppHelper.extractCsrfToken(cookie))
            .addHeader("Referer", NetworkUtils.baseUrl)
            .post(formBody)
            .url(url)
            .build()

        AppHelper.createHttpClient().newCall(request).enqueue(RemoveFollowerCallback(user))
    }

    fun acceptFollowRequest(user: UserCommon, compositeDisposable: CompositeDisposable) {
        compositeDisposable.add(
            apiInterface.getFriendship(user.id.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Friendship> {
                    override fun accept(friendship: Friendship) {
                        if (friendship.getStatus() == "ok") {
                            sendApproveRequest(user, friendship.isFollowing(), friendship.isOutgoingRequest())
                        } else {
                            EventBus.subject().onNext(FollowState(user, "accept_follow_failed", friendship.getStatus()))
                        }
                    }
                }, AcceptErrorConsumer(user))
        )
    }

    fun removeAccept(user: UserCommon, compositeDisposable: CompositeDisposable, apiInterface: ApiService) {
        compositeDisposable.add(
            apiInterface.ignoreUser(user.id.toString())
                .subscribeOn(Schedulers.io())
                .subscribe(RemoveAcceptConsumer(apiInterface, user), RemoveAcceptErrorConsumer(apiInterface, user))
        )
    }

    fun loadFriendshipStatus(userId: Long, compositeDisposable: CompositeDisposable) {
        stateLiveData.postValue(NetworkState("loading", null))
        compositeDisposable.add(
            apiInterface.getFriendship(userId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Friendship> {
                    override fun accept(friendship: Friendship) {
                        if (friendship.getStatus() == "ok") {
                            stateLiveData.postValue(
                                NetworkState("loaded", "${friendship.isFollowedBy()}-${friendship.isFollowing()}-${friendship.isOutgoingRequest()}-${friendship.isIncomingRequest()}")
                            )
                        } else {
                            stateLiveData.postValue(NetworkState("failed", friendship.getStatus()))
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        stateLiveData.postValue(NetworkState("failed", e.message ?: ""))
                    }
                })
        )
    }

    private fun buildAcceptLanguage(): String {
        val lang = Locale.getDefault().language
        val country = Locale.getDefault().country
        return "$lang-$country,$lang;q=0.8,en-US;q=0.5,en;q=0.3"
    }

    // Hex-encoded HMAC-SHA256 of the payload; null if signing fails
    private fun signPayload(key: String, payload: String): String? {
        return try {
            val mac = Mac.getInstance("HmacSHA256")
            val secretKey = key.toByteArray(Charsets.UTF_8)
            mac.init(SecretKeySpec(secretKey, "HmacSHA256"))
            val input = payload.toByteArray(Charsets.UTF_8)
            val finalBytes = mac.doFinal(input)
            toHex(finalBytes)
        } catch (e: Exception) {
            null
        }
    }

    private fun toHex(bytes: ByteArray): String {
        val formatter = Formatter()
        for (b in bytes) {
            formatter.format("%02x", b)
        }
        return formatter.toString()
    }
}
