/*
 * Gson model whose JSON key data fills dataList with date and value pairs.
 */
package tech.zenrerex.currency.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RateHistory {


    class Data (
        var date: Long,
        var value: Double,
    )

    @Expose
    @SerializedName("data")
    var dataList: ArrayList<Data>? = ArrayList()
}
