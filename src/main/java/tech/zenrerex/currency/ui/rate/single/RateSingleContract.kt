/*
 * Defines how the single-rate view and presenter cooperate: the presenter starts from an ISO code,
 * and the view only displays the resulting history.
 */
package tech.zenrerex.currency.ui.rate.single

import tech.zenrerex.currency.data.network.model.RateHistory
import tech.zenrerex.currency.ui.base.BasePresenter
import tech.zenrerex.currency.ui.base.BaseView

interface RateSingleContract {

    interface View : BaseView<Presenter> {
        fun displayHistory(list: RateHistory)
    }

    interface Presenter : BasePresenter<Any> {
        fun onViewCreated(isoCode: String?)
    }

    interface CurrencyInteractor {
        interface OnFinishedListener {
            /**
             * Receives the loaded history on success; onFailure receives the error instead, which
             * may be null.
             */
            fun onFinished(list: RateHistory)

            fun onFailure(t: Throwable?)
        }
    }
}
