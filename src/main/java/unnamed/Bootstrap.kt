package unnamed

/**
 * Keeps the feedback sender and the application callback that MyApp sets up at start.
 */
object Bootstrap {
    var feedbackSender: FeedbackSender? = null
    var callback: ApplicationCallback? = null

    /**
     * Both fields are overwritten. Until this runs, both are null.
     */
    fun init(feedbackSender: FeedbackSender, callback: ApplicationCallback) {
        this.feedbackSender = feedbackSender
        this.callback = callback
    }
}
