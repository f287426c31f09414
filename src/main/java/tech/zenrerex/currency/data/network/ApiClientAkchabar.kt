/*
 * Builds, once, a second Retrofit client against the Akchabar host for rate history files, and
 * exposes it through apiInterface. It uses the same request logging and five-second connect
 * timeout as ApiClient.
 */
package tech.zenrerex.currency.data.network

import android.util.Log
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import java.io.IOException
import java.util.concurrent.TimeUnit

object ApiClientAkchabar {
    private const val DEFAULT_TIMEOUT = 5L

    private val okHttpClient: OkHttpClient
    private val retrofit: Retrofit
    val apiInterface: ApiInterfaceAkchabar

    init {

        val interceptor = Interceptor { chain -> logRequest(chain) }




        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .build()



        // No converter factory is added, so calls can only return Retrofit's built-in types such
        // as ResponseBody, and the caller must parse history bodies itself.
        retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(HttpConstants.BASE_URL_AKCHABAR)
            .build()

        apiInterface = retrofit.create(ApiInterfaceAkchabar::class.java)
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
