/*
 * Fetches media/rates/<isoCode>.js as a raw body, inserting isoCode into the path without
 * URL-encoding.
 */
package tech.zenrerex.currency.data.network

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ApiInterfaceAkchabar {

    @GET("media/rates/{iso_code}.js")
    fun getHistory(@Path(value ="iso_code", encoded = true) isoCode: String): Call<ResponseBody>
}
