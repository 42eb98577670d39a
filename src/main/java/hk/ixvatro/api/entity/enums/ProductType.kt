/*
 * The two kinds of store product: one-time purchases and subscriptions.
 */
package hk.ixvatro.api.entity.enums

enum class ProductType {
    ONE_TIME_PRODUCT,
    SUBSCRIPTION
}
