/*
 * Groups the converter screen's interfaces: the presenter starts work in onViewCreated,
 * OnFinishedListener carries a loaded CurrencyRateModel or a failure back from loading, and the
 * view receives the currencies through displayCurrencies.
 */
package tech.zenrerex.currency.ui.converter

import tech.zenrerex.currency.data.network.model.CurrencyRateModel
import tech.zenrerex.currency.ui.base.BasePresenter
import tech.zenrerex.currency.ui.base.BaseView

interface ConverterContract {

    interface View : BaseView<Presenter> {
        fun displayCurrencies(list: CurrencyRateModel)
    }

    interface Presenter : BasePresenter<Any> {
        fun onViewCreated()
    }

    interface CurrencyInteractor {
        interface OnFinishedListener {
            fun onFinished(list: CurrencyRateModel)
            fun onFailure(t: Throwable)
        }
    }
}
