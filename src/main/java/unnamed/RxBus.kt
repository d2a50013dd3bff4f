package unnamed

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The app's one event bus: every accessor below hands out the same subject, so an event posted
 * through any of them reaches every listener.
 */
object RxBus {
    /**
     * toSerialized lets several threads post at once. PublishSubject gives a new listener only
     * events posted after it subscribes.
     */
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun getBus() = bus
    fun subject() = bus
    fun getSubject() = bus
    fun get() = bus
    fun getInstance() = bus
    fun publisher() = bus
    fun getEvents() = bus
    fun listen() = bus
    fun observe() = bus
}

typealias EventBus = RxBus
