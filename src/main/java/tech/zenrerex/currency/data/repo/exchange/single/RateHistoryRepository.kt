/*
 * Declares loading one currency's rate history, with the result delivered to a
 * RateSinglePresenter.
 */
package tech.zenrerex.currency.data.repo.exchange.single

import tech.zenrerex.currency.ui.rate.single.RateSinglePresenter

interface RateHistoryRepository {


    fun loadHistory(onFinishedListener: RateSinglePresenter, isoCode: String?)
}
