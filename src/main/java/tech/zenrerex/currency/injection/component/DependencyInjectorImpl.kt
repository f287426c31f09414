/*
 * Supplies the concrete repositories by constructing a new instance on every call. Nothing is
 * cached, so two calls return two distinct objects.
 */
package tech.zenrerex.currency.injection.component

import tech.zenrerex.currency.data.repo.CurrencyRepository
import tech.zenrerex.currency.data.repo.CurrencyRepositoryImpl
import tech.zenrerex.currency.data.repo.exchange.single.RateHistoryRepository
import tech.zenrerex.currency.data.repo.exchange.single.RateHistoryRepositoryImpl

class DependencyInjectorImpl : DependencyInjector {
    override fun currencyRepository(): CurrencyRepository {
        return CurrencyRepositoryImpl()
    }

    /**
     * The returned RateHistoryRepositoryImpl holds no fields, so a fresh instance per call costs
     * little.
     */
    override fun rateHistoryRepository(): RateHistoryRepository {
        return RateHistoryRepositoryImpl()
    }


}
