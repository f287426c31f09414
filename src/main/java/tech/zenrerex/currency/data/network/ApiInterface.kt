/*
 * Declares a single call that fetches daily.xml and parses it into a CurrencyRateModel.
 */
package tech.zenrerex.currency.data.network

import retrofit2.Call
import retrofit2.http.GET
import tech.zenrerex.currency.data.network.model.CurrencyRateModel

interface ApiInterface {

    @GET("daily.xml")
    fun getDailyCurrencyRates( ): Call<CurrencyRateModel>
}
