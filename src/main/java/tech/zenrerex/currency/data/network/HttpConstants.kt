/*
 * Holds the base URLs that the two Retrofit clients read at initialization.
 */
package tech.zenrerex.currency.data.network

object HttpConstants {

    var BASE_URL = "https://www.nbkr.kg/XML/"
    var BASE_URL_AKCHABAR = "https://www.akchabar.kg/"



}
