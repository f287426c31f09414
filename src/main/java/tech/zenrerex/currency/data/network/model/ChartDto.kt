/*
 * One chart point: a date plus per-currency and current rates, all defaulting to zero.
 */
package tech.zenrerex.currency.data.network.model

data class ChartDto (
    var date: String? = "",
    var EUR: Double?=0.0,
    var USD: Double?=0.0,
    var KZT: Double?=0.0,
    var RUB: Double?=0.0,
    var currentRate: Double?=0.0

)
