/*
 * Fetches the daily currency rates file and hands the parsed model to whichever presenter asked.
 * Both public overloads turn a presenter's onFinished and onFailure into function references and
 * pass them to one private method. That method enqueues the Retrofit call, so each request reports
 * once, later, on Retrofit's callback.
 */
package tech.zenrerex.currency.data.repo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import tech.zenrerex.currency.data.network.ApiClient
import tech.zenrerex.currency.data.network.model.CurrencyRateModel
import tech.zenrerex.currency.ui.converter.ConverterPresenter
import tech.zenrerex.currency.ui.rate.RatePresenter

class CurrencyRepositoryImpl : CurrencyRepository {

    override fun loadCurrency(onFinishedListener: RatePresenter) =
        loadCurrency(onFinishedListener::onFinished, onFinishedListener::onFailure)

    override fun loadCurrency(onFinishedListener: ConverterPresenter) =
        loadCurrency(onFinishedListener::onFinished, onFinishedListener::onFailure)

    // Asynchronous: the model reaches onFinished, or the error onFailure, from the Retrofit
    // callback.
    private fun loadCurrency(onFinished: (CurrencyRateModel) -> Unit, onFailure: (Throwable) -> Unit) {
        ApiClient.apiInterface
            .getDailyCurrencyRates()
            .enqueue(object : Callback<CurrencyRateModel> {

                override fun onFailure(call: Call<CurrencyRateModel>, t: Throwable) {
                    onFailure(t)
                }

                override fun onResponse(call: Call<CurrencyRateModel>, response: Response<CurrencyRateModel>) {
                    val body = response.body()
                    // A non-2xx status and a 2xx with no body both go to onFailure as an
                    // HttpException, so a presenter never receives a null model.
                    if (response.isSuccessful && body != null) onFinished(body) else onFailure(HttpException(response))
                }
            })
    }
}
