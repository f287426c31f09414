/*
 * Groups the rate screen's interfaces: the view shows a loaded CurrencyRateModel, the presenter
 * starts loading through onViewCreated, and the nested listener reports a load's result or its
 * failure.
 */
package tech.zenrerex.currency.ui.rate

import tech.zenrerex.currency.data.network.model.CurrencyRateModel
import tech.zenrerex.currency.ui.base.BasePresenter
import tech.zenrerex.currency.ui.base.BaseView

interface RateContract {

    interface View : BaseView<Presenter> {
        fun displayCurrencies(list: CurrencyRateModel)

    }

    interface Presenter : BasePresenter<Any> {
        fun onViewCreated()
    }

    interface CurrencyInteractor {

        interface OnFinishedListener {
            fun onFinished(list: CurrencyRateModel)

            fun onFailure(t: Throwable);
        }
    }
}
