/*
 * Orders a set of bank exchange rates by buy price for one currency, hands the top bank to a
 * callback and lists the remaining banks in a RecyclerView. The constructor sorts and trims
 * bankRates.data in place, so the caller's list changes as well, and every later index refers to
 * the trimmed list. Each row then shows the bank logo and the buy and sell values for isoCode.
 */
package tech.zenrerex.currency.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import tech.zenrerex.currency.R
import tech.zenrerex.currency.data.network.model.BankRate
import tech.zenrerex.currency.utils.ImageViewLogoUtils

class RateBankAdapter(private val bankRates: BankRate,
                      private var isoCode: String,
                      bestExchangeRateListener: (bankRate: BankRate.Bank) -> Unit)
    : RecyclerView.Adapter<RateBankAdapter.MyViewHolder>() {

    class MyViewHolder(val view: ConstraintLayout) : RecyclerView.ViewHolder(view)

    init {
        /**
         * Unparsable values, or a missing buy key (get yields null, toString gives "null"), sort
         * as null and go last; buy values 86.5, 87.1 and missing end up as 87.1, 86.5, missing.
         * Any other isoCode leaves the order unchanged.
         */
        when (isoCode) {
            "USD" -> bankRates.data.sortByDescending { it.usd["buy"].toString().toDoubleOrNull() }
            "EUR" -> bankRates.data.sortByDescending { it.eur["buy"].toString().toDoubleOrNull() }
            "RUB" -> bankRates.data.sortByDescending { it.rub["buy"].toString().toDoubleOrNull() }
            "KZT" -> bankRates.data.sortByDescending { it.kzt["buy"].toString().toDoubleOrNull() }
        }

        /**
         * An empty data list throws IndexOutOfBoundsException here, before any row exists.
         */
        val bestBank = bankRates.data[0]
        bestExchangeRateListener(bestBank)

        // The best bank is handed to the listener, so it is
        // removed from the list shown by this adapter.
        bankRates.data.remove(bankRates.data[0])
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): MyViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.rate_bank_item, parent, false) as ConstraintLayout
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder,
                                  position: Int) {

        // Position 0 is the second best bank, because the best one was removed in init.
        val bankRate = bankRates.data[position]
        // Set logo of the bank.
        val img = holder.view.findViewById<ImageView>(R.id.img_bank_logo)
        // A null bid leaves the image view as it was.
        bankRate.bid?.let { ImageViewLogoUtils.setLogo(
            img,
            it,
            holder.view
        ) }


        // Set exchange rate of the bank.
        if (isoCode == "USD") {
            // getValue throws NoSuchElementException when the key is absent, unlike the nullable
            // lookup used for sorting.
            holder.view.findViewById<TextView>(R.id.tv_value_buy)
                .text = bankRate.usd.getValue("buy").toString()
            holder.view.findViewById<TextView>(R.id.tv_value_sell)
                .text = bankRate.usd.getValue("sell").toString()
        }

        if (isoCode == "EUR") {
            holder.view.findViewById<TextView>(R.id.tv_value_buy)
                .text = bankRate.eur.getValue("buy").toString()
            holder.view.findViewById<TextView>(R.id.tv_value_sell)
                .text = bankRate.eur.getValue("sell").toString()
        }

        if (isoCode == "RUB") {
            holder.view.findViewById<TextView>(R.id.tv_value_buy)
                .text = bankRate.rub.getValue("buy").toString()
            holder.view.findViewById<TextView>(R.id.tv_value_sell)
                .text = bankRate.rub.getValue("sell").toString()
        }

        if (isoCode == "KZT") {
            holder.view.findViewById<TextView>(R.id.tv_value_buy)
                .text = bankRate.kzt.getValue("buy").toString()
            holder.view.findViewById<TextView>(R.id.tv_value_sell)
                .text = bankRate.kzt.getValue("sell").toString()
        }
    }

    override fun getItemCount() = bankRates.data.size

    override fun getItemId(position: Int) = position.toLong()

    /**
     * Returning the position gives each row its own view type, so a recycled holder is only reused
     * at the same position.
     */
    override fun getItemViewType(position: Int) = position
}
