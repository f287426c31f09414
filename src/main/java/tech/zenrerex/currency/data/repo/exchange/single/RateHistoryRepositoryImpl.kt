/*
 * Fetches a currency's rate history through ApiClientAkchabar's getHistory call, parses the JSON
 * body's "data" array into a RateHistory, and passes it to the presenter's onFinished. The request
 * runs asynchronously through Retrofit's enqueue. A network failure only logs, and a
 * non-successful response is ignored, so the presenter gets no callback in either case.
 */
package tech.zenrerex.currency.data.repo.exchange.single

import android.util.Log
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.zenrerex.currency.data.network.ApiClientAkchabar
import tech.zenrerex.currency.data.network.model.RateHistory
import tech.zenrerex.currency.ui.rate.single.RateSinglePresenter
import java.util.Locale

class RateHistoryRepositoryImpl : RateHistoryRepository {


    override fun loadHistory(onFinishedListener: RateSinglePresenter, isoCode: String?) {

        // A missing code becomes the string "null"; the API names the euro "euro"
        var isoLower = isoCode?.toLowerCase(Locale.ROOT).toString()
        if (isoLower == "eur") {
            isoLower = "euro"
        }

        // The lowered code goes straight into the request, so input such as "EUR" and "eur" both
        // become "euro".
        ApiClientAkchabar.apiInterface
            .getHistory(isoLower)
            .enqueue(object : Callback<ResponseBody> {

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.message?.let { message ->
                        Log.d("Ray", "onfailure $message ")
                    }
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                    if (response.isSuccessful) {
                        val bodyString = response.body()?.string()
                        // Parsing errors thrown here are not caught inside this callback.
                        val json = JSONObject(bodyString)
                        val data = json.getJSONArray("data")

                        val rateHistory = RateHistory()

                        (0 until data.length()).forEach { i ->
                            val day = data.getJSONArray(i)
                            // The safe call skips every entry if dataList is null, and onFinished
                            // then still receives an empty history.
                            rateHistory.dataList?.add(
                                RateHistory.Data(
                                    day.getLong(0),
                                    day.getDouble(1)
                                )
                            )
                        }

                        // On Android, Retrofit delivers this callback on the main thread, so the
                        // presenter can touch views directly.
                        onFinishedListener.onFinished(rateHistory)
                    }
                }
            })


    }
}
