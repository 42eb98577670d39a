/*
 * Billing errors under one root: general errors, errors of a purchase flow, and errors of the
 * connection to the store service.
 */
package hk.ixvatro.api.entity.error

sealed class BillingError {
    class Unsupported : BillingError()
    class Unknown : BillingError()
    class VerificationFailed : BillingError()
}

sealed class PurchaseError : BillingError() {
    class UserCancelled : PurchaseError()
    class ItemUnavailable : PurchaseError()
    class FeatureNotSupported : PurchaseError()
    class ItemAlreadyOwned : PurchaseError()
}

sealed class ServiceError : BillingError() {
    class Disconnected : ServiceError()
    class Unavailable : ServiceError()
}
