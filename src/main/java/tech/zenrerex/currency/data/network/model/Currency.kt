/*
 * Maps one Currency XML element to its ISOCode attribute and its Nominal and Value child elements,
 * and ignores any other children because strict is false.
 */
package tech.zenrerex.currency.data.network.model

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "Currency", strict = false)
class Currency {

    @field:Attribute(name = "ISOCode")
    var isoCode: String? = null

    @field:Element(name = "Nominal")
    var nominal: Int? = null

    @field:Element(name = "Value")
    var value: String? = null
}
