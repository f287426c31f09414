/*
 * Maps a bank identifier string to its logo drawable and sets that drawable on the given
 * ImageView. Matching is exact and case-sensitive, so an id such as HalykBank falls through to the
 * default branch.
 */
package tech.zenrerex.currency.utils

import android.view.View
import android.widget.ImageView
import tech.zenrerex.currency.R

object ImageViewLogoUtils {
    fun setLogo(imageView: ImageView, bankID: String, view: View) {
        // Each of the sixteen known ids maps to one drawable. Adding a bank needs both a new
        // branch here and its drawable resource.
        when (bankID) {
            "halykbank" -> {
                imageView.setImageResource(R.drawable.bank_halyk)
            }
            "demirbank" -> {
                imageView.setImageResource(R.drawable.bank_demirbank)
            }
            "optimabank" -> {
                imageView.setImageResource(R.drawable.bank_optima)
            }
            "capitalbank" -> {
                imageView.setImageResource(R.drawable.bank_capital)
            }
            "rskbank" -> {
                imageView.setImageResource(R.drawable.bank_rsk)
            }
            "ayilbank" -> {
                imageView.setImageResource(R.drawable.bank_ayil)
            }
            "bakaibank" -> {
                imageView.setImageResource(R.drawable.bank_bakai)
            }
            "fincabank" -> {
                imageView.setImageResource(R.drawable.bank_finca)
            }
            "finanscreditbank" -> {
                imageView.setImageResource(R.drawable.bank_finance_credit)
            }
            "kicb" -> {
                imageView.setImageResource(R.drawable.bank_kicb)
            }
            "bankasia" -> {
                imageView.setImageResource(R.drawable.bank_azii)
            }
            "kyrgyzkommerts" -> {
                imageView.setImageResource(R.drawable.bank_kkb)
            }
            "baitushum" -> {
                imageView.setImageResource(R.drawable.bank_baitushum)
            }
            "doscredobank" -> {
                imageView.setImageResource(R.drawable.bank_doscredo)
            }
            "keremetbank" -> {
                imageView.setImageResource(R.drawable.bank_keremet)
            }
            "commercialbankkg" -> {
                imageView.setImageResource(R.drawable.bank_commercialbankkg)
            }
            else -> {
                // For an unknown id nothing is set on imageView. Instead, the view with id
                // iv_bank_logo inside view is made visible and keeps whatever image it already
                // has.
                view.findViewById<ImageView>(R.id.iv_bank_logo).visibility = View.VISIBLE
            }
        }
    }
}
