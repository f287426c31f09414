package tech.zenrerex.currency.utils

import kotlin.comparisons.compareValues
import tech.zenrerex.currency.data.network.model.BankRate

/**
 * Sorts in place, with o2 before o1 giving descending order. Values are compared as strings, so
 * "9.5" ranks above "10.2". An unknown currency gives every item the key "", leaving the order
 * unchanged. A map lacking "sell" throws NoSuchElementException.
 */
fun MutableList<BankRate.Bank>.sortByDescendingSell(currency: String) {
    sortWith(Comparator { o1, o2 ->
        compareValues(
            when (currency.lowercase()) {
                "usd" -> o2.usd.getValue("sell").toString()
                "eur" -> o2.eur.getValue("sell").toString()
                "rub" -> o2.rub.getValue("sell").toString()
                "kzt" -> o2.kzt.getValue("sell").toString()
                else -> ""
            },
            when (currency.lowercase()) {
                "usd" -> o1.usd.getValue("sell").toString()
                "eur" -> o1.eur.getValue("sell").toString()
                "rub" -> o1.rub.getValue("sell").toString()
                "kzt" -> o1.kzt.getValue("sell").toString()
                else -> ""
            }
        )
    })
}
