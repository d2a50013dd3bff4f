package unnamed

import android.content.Context
import okhttp3.Interceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Gives the app's one Retrofit ApiService on NetworkUtils.baseUrl. The current account's cookie is
 * read on every request, so switching accounts needs no new service.
 */
object FollowServiceLocator {

    /**
     * The default lets getService work before register is called.
     */
    private var serviceClass: Class<*> = ApiService::class.java
    private var service: ApiService? = null
    private var serviceUrl = ""

    val instance: FollowServiceLocator
        get() = this

    /**
     * Sets the service interface that getService builds (MyApp registers ApiService).
     */
    @Synchronized
    fun register(service: Class<*>) {
        serviceClass = service
        // Clearing the cached service makes the next getService build with the new class.
        this.service = null
    }

    /**
     * Built on first use, and again when the base address has changed.
     */
    @Synchronized
    fun getService(): ApiService {
        val url = NetworkUtils.baseUrl
        if (service == null || serviceUrl != url) {
            // header() replaces any earlier Cookie header. The cookie is read on each request, so
            // the current account's value is always sent.
            val client = AppHelper.createHttpClient().newBuilder()
                .addInterceptor(Interceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Cookie", MainActivityViewModel.cookie).build())
                })
                .build()
            service = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass) as ApiService
            serviceUrl = url
        }
        // The calls are synchronized, so concurrent callers see one build per change of class or
        // address.
        return service!!
    }

    /**
     * The context is unused. All three accessors return the same cached service.
     */
    fun getService(context: Context): ApiService = getService()

    fun getFollowService(): ApiService = getService()

    fun getApiService(): ApiService = getService()
}
