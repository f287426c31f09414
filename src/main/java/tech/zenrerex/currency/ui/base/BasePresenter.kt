/*
 * Common presenter contract, where onDestroy is called when its view is torn down.
 */
package tech.zenrerex.currency.ui.base

interface BasePresenter<in T> {

    fun onDestroy()
}
