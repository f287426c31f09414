/*
 * Abstracts how the currency and rate-history repositories are supplied, so callers depend only on
 * their interfaces.
 */
package tech.zenrerex.currency.injection.component

import tech.zenrerex.currency.data.repo.CurrencyRepository
import tech.zenrerex.currency.data.repo.exchange.single.RateHistoryRepository

interface DependencyInjector {
    fun currencyRepository(): CurrencyRepository
    fun rateHistoryRepository(): RateHistoryRepository
}
