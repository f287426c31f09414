/*
 * Holds a text description paired with an integer image identifier.
 */
package tech.zenrerex.currency.data

class MyListData(
    var description: String,
    var imgId : Int

)
