package tech.zenrerex.currency.utils

import kotlin.comparisons.compareValues
import tech.zenrerex.currency.data.network.model.BankRate

/**
 * Sorts in place, with o2 before o1 giving descending order. Values are compared as numbers, so
 * 10.2 ranks above 9.5; a non-numeric value gives null and sorts last. An unknown currency gives
 * every item the key null, leaving the order unchanged. A map lacking "sell" throws
 * NoSuchElementException.
 */
fun MutableList<BankRate.Bank>.sortByDescendingSell(currency: String) {
    sortWith(Comparator { o1, o2 ->
        compareValues(
            when (currency.lowercase()) {
                "usd" -> o2.usd.getValue("sell").toString().toDoubleOrNull()
                "eur" -> o2.eur.getValue("sell").toString().toDoubleOrNull()
                "rub" -> o2.rub.getValue("sell").toString().toDoubleOrNull()
                "kzt" -> o2.kzt.getValue("sell").toString().toDoubleOrNull()
                else -> null
            },
            when (currency.lowercase()) {
                "usd" -> o1.usd.getValue("sell").toString().toDoubleOrNull()
                "eur" -> o1.eur.getValue("sell").toString().toDoubleOrNull()
                "rub" -> o1.rub.getValue("sell").toString().toDoubleOrNull()
                "kzt" -> o1.kzt.getValue("sell").toString().toDoubleOrNull()
                else -> null
            }
        )
    })
}
