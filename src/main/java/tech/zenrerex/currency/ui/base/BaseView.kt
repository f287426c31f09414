/*
 * Views are handed their presenter as BasePresenter<Any> and cast it to their own type.
 */
package tech.zenrerex.currency.ui.base

interface BaseView<in T> {

    fun setPresenter(presenter: BasePresenter<Any>)
}
