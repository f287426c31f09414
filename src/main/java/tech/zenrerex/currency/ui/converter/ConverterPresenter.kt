/*
 * Connects the converter view to CurrencyRepository: onViewCreated starts a load with the
 * presenter itself as listener, and onFinished passes the result on to the view. onDestroy clears
 * the view, so a result that arrives afterwards is dropped instead of reaching a destroyed
 * fragment.
 */
package tech.zenrerex.currency.ui.converter

import android.util.Log
import tech.zenrerex.currency.data.network.model.CurrencyRateModel
import tech.zenrerex.currency.data.repo.CurrencyRepository
import tech.zenrerex.currency.injection.component.DependencyInjector

class ConverterPresenter(
    view: ConverterTabFragment,
    dependencyInjector: DependencyInjector
) : ConverterContract.Presenter, ConverterContract.CurrencyInteractor.OnFinishedListener {

    private var view: ConverterContract.View? = view
    private val currencyRepository: CurrencyRepository = dependencyInjector.currencyRepository()

    private fun loadCurrency() {
        currencyRepository.loadCurrency(this)
    }

    override fun onViewCreated() {
        loadCurrency()
    }

    override fun onDestroy() {
        view = null
    }

    override fun onFinished(list: CurrencyRateModel) {
        view?.displayCurrencies(list)
    }

    /**
     * Failures are only logged, and the view is not told about them.
     */
    override fun onFailure(t: Throwable) {
        Log.d("Ray", "onfailure ${t.message}")
    }
}
