package unnamed

/**
 * The network setting and the Retrofit service's registration.
 */
object NetworkUtils {

    /**
     * The one base address of the social network's hosts (ends with /). The system property
     * follower.base.url points it at the network stand-in on this machine.
     */
    val baseUrl: String
        get() = System.getProperty("follower.base.url", "http://localhost:8080/")

    fun register(service: Class<*>) {
        FollowServiceLocator.register(service)
    }
}
