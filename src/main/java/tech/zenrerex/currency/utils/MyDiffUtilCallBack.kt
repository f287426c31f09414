/*
 * Lets DiffUtil compare two nullable lists of converter items, treating a null list as empty.
 */
package tech.zenrerex.currency.utils

import androidx.recyclerview.widget.DiffUtil
import tech.zenrerex.currency.ui.adapters.ConverterAdapter.ConverterItem

/** Computes the difference between two lists of converter items. */
class MyDiffUtilCallBack(
    private val oldList: ArrayList<ConverterItem>?,
    private val newList: ArrayList<ConverterItem>?
): DiffUtil.Callback() {
    /**
     * Identity and contents both use equals, so an item whose fields change is reported as a
     * removal plus an insertion, not an in-place change.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newList?.get(newItemPosition)?.equals(oldList?.get(oldItemPosition))!!
    }

    override fun getOldListSize(): Int {
        return oldList?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newList?.size ?: 0
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newList?.get(newItemPosition)?.equals(oldList?.get(oldItemPosition))!!
    }

    /**
     * The base implementation returns null, so no partial-update payload reaches the adapter.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }

}
