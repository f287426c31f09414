package tech.zenrerex.currency.data.network.model

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * The NBKR daily rates file: its date (dd.MM.yyyy) and one Currency element per currency.
 */
@Root(name = "CurrencyRates", strict = false)
class CurrencyRateModel {

    @field:Attribute(name = "Date")
    var date: String? = null

    @field:ElementList(entry = "Currency", inline = true)
    var currencies: List<Currency>? = null
}
