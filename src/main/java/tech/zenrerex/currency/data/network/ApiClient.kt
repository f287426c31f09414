/*
 * Builds, once, the shared Retrofit client for the XML rates service, and exposes its daily rate
 * call through apiInterface. The OkHttp client logs each request URL and then passes the request
 * on unchanged. Retrofit parses response bodies as XML with Simple XML.
 */
package tech.zenrerex.currency.data.network

import android.util.Log
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

object ApiClient {
    private const val DEFAULT_TIMEOUT = 5L

    private val okHttpClient: OkHttpClient
    private val retrofit: Retrofit
    val apiInterface: ApiInterface

    init {

        val interceptor = Interceptor { chain -> logRequest(chain) }




        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .build()



        // The base URL is read only when this object first initializes, so later changes to
        // HttpConstants.BASE_URL do not reach this client.
        retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(SimpleXmlConverterFactory.create())
            .baseUrl(HttpConstants.BASE_URL)
            .build()

        apiInterface = retrofit.create(ApiInterface::class.java)
    }

    // Logs the URL of every outgoing request.
    @Throws(IOException::class)
    private fun logRequest(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url()
        Log.d("okhttp", "okhttp--->$url")
        return chain.proceed(request)

    }

}
