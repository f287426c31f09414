/*
 * Declares currency loading, overloaded by presenter type, so the rate and converter screens each
 * receive their own results.
 */
package tech.zenrerex.currency.data.repo

import tech.zenrerex.currency.ui.converter.ConverterPresenter
import tech.zenrerex.currency.ui.rate.RatePresenter

interface CurrencyRepository {


    fun loadCurrency(onFinishedListener: RatePresenter)
    fun loadCurrency(onFinishedListener: ConverterPresenter)
}
