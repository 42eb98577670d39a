package hk.ixvatro.api.entity

/**
 * Where a purchase was made, sent with its receipts for the server's statistics.
 */
class PurchaseAnalytics(val screenId: String?, val designId: String?)
