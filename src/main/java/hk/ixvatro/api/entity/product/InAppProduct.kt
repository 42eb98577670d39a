package hk.ixvatro.api.entity.product

/**
 * The id goes to the buyer as the product's SKU.
 */
sealed class InAppProduct(val id: String)

class Subscription(id: String) : InAppProduct(id)

/**
 * A consumable product is consumed once the server has seen its purchase, so it can be bought again.
 */
class OneTimeProduct(id: String, val consumable: Boolean) : InAppProduct(id)
