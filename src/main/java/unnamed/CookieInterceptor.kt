package unnamed

import okhttp3.Interceptor
import okhttp3.Response

class CookieInterceptor(private val cookie: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
            .addHeader("Cookie", cookie)
            .build()
        return chain.proceed(newRequest)
    }
}
