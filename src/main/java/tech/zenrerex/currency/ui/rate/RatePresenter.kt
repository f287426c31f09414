/*
 * Connects the rate view to the currency repository: onViewCreated asks the repository to load and
 * passes this presenter as the finish listener, and a successful result is forwarded to the view.
 */
package tech.zenrerex.currency.ui.rate

import android.util.Log
import tech.zenrerex.currency.data.network.model.CurrencyRateModel
import tech.zenrerex.currency.data.repo.CurrencyRepository
import tech.zenrerex.currency.injection.component.DependencyInjector

class RatePresenter(view: RateTabFragment, dependencyInjector: DependencyInjector) :
    RateContract.Presenter, RateContract.CurrencyInteractor.OnFinishedListener {
    private var view: RateContract.View?
    private val currencyRepository: CurrencyRepository = dependencyInjector.currencyRepository()

    init {
        this.view = view
    }


    private fun loadCurrency() {
        currencyRepository.loadCurrency(this)
    }

    override fun onViewCreated() {
        this.loadCurrency()
    }

    /**
     * With the view cleared, a result arriving after destruction is dropped by the null-safe call
     * in onFinished.
     */
    override fun onDestroy() {
        view = null
    }

    override fun onFinished(list: CurrencyRateModel) {
        view?.displayCurrencies(list)
    }

    /**
     * Failures are only logged; the view is not told.
     */
    override fun onFailure(t: Throwable) {
        Log.d("Ray", "onfailure ${t.message}")
    }

}
