/*
 * Holds a timestamp and a list of banks, each with an id, a name and untyped per-currency maps for
 * USD, EUR, RUB and KZT.
 */
package tech.zenrerex.currency.data.network.model

class BankRate {

    class Bank {
        var bid: String? = null
            private set
        var name: String? = null
            private set
        val usd: HashMap<String, Any> = HashMap()
        val eur: HashMap<String, Any> = HashMap()
        val rub: HashMap<String, Any> = HashMap()
        val kzt: HashMap<String, Any> = HashMap()
    }


    var timestamp: Long = 0
        private set
    val data: ArrayList<Bank> = ArrayList()


}
