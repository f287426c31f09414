/*
 * Loads the rate history for one ISO code and hands it to the view. The presenter passes itself to
 * the repository as the listener, so results come back through onFinished. After onDestroy clears
 * the view reference, any later results are dropped.
 */
package tech.zenrerex.currency.ui.rate.single

import tech.zenrerex.currency.data.network.model.RateHistory
import tech.zenrerex.currency.data.repo.exchange.single.RateHistoryRepository
import tech.zenrerex.currency.injection.component.DependencyInjector
import tech.zenrerex.currency.ui.base.BasePresenter

class RateSinglePresenter(view: RateSingleContract.View, dependencyInjector: DependencyInjector) :
    BasePresenter<Any>,
    RateSingleContract.Presenter,
    RateSingleContract.CurrencyInteractor.OnFinishedListener {

    private val repository: RateHistoryRepository = dependencyInjector.rateHistoryRepository()

    /**
     * Nullable so that onDestroy can release the view; every use goes through a safe call.
     */
    private var view: RateSingleContract.View? = view

    private fun loadHistory(isoCode: String?) {
        repository.loadHistory(this, isoCode)
    }

    override fun onViewCreated(isoCode: String?) {
        loadHistory(isoCode)
    }

    override fun onDestroy() {
        view = null
    }

    override fun onFinished(list: RateHistory) {
        view?.displayHistory(list)
    }

    override fun onFailure(t: Throwable?) {
        TODO("not implemented")
    }
}
