package unnamed

typealias AdLoadListener = AdListener
