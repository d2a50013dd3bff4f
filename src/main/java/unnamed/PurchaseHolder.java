package unnamed;

/**
 * A purchase flow: whom to tell how it ends (null when no flow of the app is waiting).
 */
class PurchaseHolder {
    /**
     * Set once at construction. It may be null when no flow is waiting.
     */
    final PurchaseListener owner;

    PurchaseHolder(PurchaseListener owner) {
        this.owner = owner;
    }
}
