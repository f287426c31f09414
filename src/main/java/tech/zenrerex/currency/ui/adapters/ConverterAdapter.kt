/*
 * Drives a list of currency cards in which one shared amount, held in KGS, is shown converted into
 * every card's currency. Submitting a card's field parses the text, turns it into KGS with that
 * card's rate when the card is not KGS, stores it in inputValue and rebinds the whole list, so
 * each MyViewHolder.populate divides it by its own rate. Tapping a card that is not active marks
 * it active, swaps it with the first entry, animates colours and fades on both cards and, 550 ms
 * later, rebinds and accepts taps again. The layout manager passed in maps a card's views back to
 * adapter positions.
 */
package tech.zenrerex.currency.ui.adapters

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Collections
import tech.zenrerex.currency.R
import tech.zenrerex.currency.data.network.model.Currency
import tech.zenrerex.currency.utils.MyDiffUtilCallBack

class ConverterAdapter(lm: RecyclerView.LayoutManager) : RecyclerView.Adapter<ConverterAdapter.MyViewHolder>() {

    /**
     * Assigning a list diffs it against the previous one and dispatches the resulting changes; the
     * old value is read before field is replaced, so callers must pass a new list object rather
     * than a mutated old one, as moveToTop does.
     */
    var itemList: ArrayList<ConverterItem>? = null
        set(value) {
            val result = DiffUtil.calculateDiff(MyDiffUtilCallBack(field, value))
            field = value
            result.dispatchUpdatesTo(this)
        }
    /**
     * The shared amount in KGS; 0.0 means no amount, in which case populate leaves the edit fields
     * untouched and shows 0 as the converted value.
     */
    var inputValue = 0.0

    /**
     * View types chosen by getItemViewType; TYPE_KGS selects the KGS layout and also tells submit
     * not to apply a rate, since KGS input is already the base amount.
     */
    private val TYPE_KGS = 2
    private val TYPE_GENERAL = 1

    private val colorCardBgDefault = "#FFFFFF"
    private val colorCardBgActive = "#3B6090"
    /**
     * Set by a card tap and cleared by the delayed callback in moveToTop, so taps during the swap
     * animations are ignored.
     */
    private var itemClickLocked = false

    /**
     * Used to find the adapter position of the card holding a given field, and the view currently
     * at position 0.
     */
    private var layoutManager: RecyclerView.LayoutManager = lm

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Both layouts must contain et_value and iv_btn_submit_edit, since the lookups below use
        // them without null checks.
        val view = if (viewType == TYPE_KGS) {
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.converter_list_item_kgs, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.converter_list_item, parent, false)
        }

        val etValue = view.findViewById<EditText>(R.id.et_value)
        val btnSubmit = view.findViewById<ImageView>(R.id.iv_btn_submit_edit)

        // Listeners are attached once per created view and capture viewType, which stays fixed for
        // that holder. The button icon shows a done mark while the field is focused and an edit
        // mark otherwise.
        etValue.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->

            if (hasFocus) {
                btnSubmit.setImageResource(R.drawable.baseline_done_black_36dp)
                Log.d("Zenrerex", "hasFocus")
            } else {
                btnSubmit.setImageResource(R.drawable.baseline_edit_black_36dp)
                Log.d("Zenrerex", "no hasFocus")
            }

        }

        // Returning false lets the keyboard still run its default handling for the action after
        // submit.
        etValue.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit(etValue, viewType)
            }
            false
        })

        btnSubmit.setOnClickListener(View.OnClickListener {

            // While this card's field has focus, the button submits. Otherwise it focuses the field
            // and raises the keyboard.
            if (etValue.isFocused) {
                submit(etValue, viewType)

            } else {
                etValue.requestFocus()
                etValue.setSelection(etValue.text.length)
                val imm = parent.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.showSoftInput(etValue, InputMethodManager.SHOW_IMPLICIT) // показываем клавиатуру
            }
        })

        return MyViewHolder(view)
    }

    /**
     * Turns the typed text into the shared KGS amount. Example: "2,5" typed on a USD card with
     * rate 84.5 becomes 2.5, then 211.25 KGS; after rebinding, the USD card shows 211.25 / 84.5 =
     * 2.5 and a card with rate 90 shows 2.347, cut down to "2.34".
     */
    private fun submit(etValue: EditText, viewType: Int) {
        var value = etValue.text.toString()
        value = value.replace(",", ".")

        // Clearing focus switches the button back to the edit icon through the focus listener
        // before the list is rebound.
        etValue.clearFocus()

        // Empty text and text that does not parse both give 0.0.
        inputValue = if (value.isNotEmpty()) {
            value.toDoubleOrNull() ?: 0.0
        } else 0.0

        // Non-KGS input is converted to KGS using the rate of the card it was typed in
        if (viewType != TYPE_KGS) {
            // For example, a rate of 84.5 and an input of 2 give 169.0. This throws if that rate is
            // null.
            val cardPosition = layoutManager.getPosition(layoutManager.findContainingItemView(etValue)!!)
            inputValue = itemList?.get(cardPosition)?.currency?.value?.toDouble()?.times(inputValue)!!
        }

        // Every card is rebound so all of them pick up the new inputValue.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // A tap on a card that is not active, arriving while no swap runs, marks this item active
        // (position 0) and the item at index 0 as position 1, then swaps them and animates this
        // card toward the active style and the card at position 0 back to the plain style.
        holder.view.setOnClickListener(View.OnClickListener setOnClickListener@{
            val isTop: Boolean = itemList?.get(position)?.position == 0
            if (isTop || itemClickLocked) return@setOnClickListener
            itemList?.get(position)?.position = 0
            itemList?.get(0)?.position = 1
            itemClickLocked = true // lock for animation duration
            moveToTop(position)
            animateActiveCard(holder)
            animateFadeOut()
        })

        // itemList is non-null here because getItemCount returns 0 while it is null, so no bind
        // happens then.
        val item = itemList!!.get(position)
        holder.populate(item, inputValue)
    }

    override fun getItemCount(): Int {
        return itemList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val item: ConverterItem? = itemList?.get(position)
        // Only the ISO code "KGS" selects TYPE_KGS; a null item or code falls back to
        // TYPE_GENERAL.
        return if (item?.currency?.isoCode == "KGS") {
            TYPE_KGS
        } else {
            TYPE_GENERAL
        }
    }

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val colorInactive = "#000000"
        private val colorActive = "#FFFFFF"
        private val colorActiveBg = "#3B6090"
        /**
         * With RoundingMode.DOWN this pattern cuts values to at most two decimals without rounding
         * up, so 2.347 becomes "2.34" and 169.0 becomes "169".
         */
        private val pattern = "##.##"
        private val df: DecimalFormat = DecimalFormat(pattern)

        init {
            df.roundingMode = RoundingMode.DOWN
        }

        /**
         * Fills one card from the shared KGS amount: KGS cards show it unchanged, others divide it
         * by the card's rate, and a null rate throws. The item's position field, not the adapter
         * position, decides the active styling.
         */
        fun populate(myItem: ConverterItem, inputValue: Double) {

            val position: Int = myItem.position
            val rate: Double = myItem.currency.value!!.toDouble()

            // Price text
            view.findViewById<TextView>(R.id.tv_currency_name)?.text = myItem.currency.isoCode
            // A zero amount leaves the edit field's current text in place.
            if (inputValue != 0.0) {
                if (myItem.currency.isoCode == "KGS") {
                    view.findViewById<EditText>(R.id.et_value)?.setText((df.format(inputValue)))
                } else {
                    view.findViewById<EditText>(R.id.et_value)?.setText((df.format(inputValue / rate)))
                }
            }

            // Значение конвертированной суммы
            if (myItem.currency.isoCode == "KGS") {
                view.findViewById<TextView>(R.id.tv_converted_value)?.text = df.format(inputValue)
            } else {
                // The zero case formats 0.0 directly, so a zero rate gives 0 here instead of 0/0,
                // which is NaN.
                if (inputValue == 0.0) {
                    view.findViewById<TextView>(R.id.tv_converted_value)?.text = df.format(inputValue)
                } else {
                    view.findViewById<TextView>(R.id.tv_converted_value)?.text = df.format(inputValue / rate)
                }
            }

            // Flag, description and currency sign by ISO code
            myItem.currency.isoCode?.let {
                // Codes other than these five leave flag, description and signs as the recycled
                // view last had them; KGS sets no sign text.
                when (it) {
                    "USD" -> {
                        view.findViewById<CircleImageView>(R.id.iv_currency_flag)?.setImageResource(R.drawable.flag_usa)
                        view.findViewById<TextView>(R.id.tv_currency_description)?.text = itemView.context.getString(R.string.iso_usd_description)
                        view.findViewById<TextView>(R.id.tv_value_sign)?.text = itemView.context.getString(R.string.USD)
                        view.findViewById<TextView>(R.id.tv_value_sign2)?.text = itemView.context.getString(R.string.USD)

                    }
                    "EUR" -> {
                        view.findViewById<CircleImageView>(R.id.iv_currency_flag)?.setImageResource(R.drawable.flag_eur)
                        view.findViewById<TextView>(R.id.tv_currency_description)?.text = itemView.context.getString(R.string.iso_eur_description)
                        view.findViewById<TextView>(R.id.tv_value_sign)?.text = itemView.context.getString(R.string.EUR)
                        view.findViewById<TextView>(R.id.tv_value_sign2)?.text = itemView.context.getString(R.string.EUR)
                    }
                    "KGS" -> {
                        view.findViewById<CircleImageView>(R.id.iv_currency_flag)?.setImageResource(R.drawable.flag_kg)
                        view.findViewById<TextView>(R.id.tv_currency_description)?.text = itemView.context.getString(R.string.iso_kgs_description)

                    }
                    "KZT" -> {
                        view.findViewById<CircleImageView>(R.id.iv_currency_flag)?.setImageResource(R.drawable.flag_kz)
                        view.findViewById<TextView>(R.id.tv_currency_description)?.text = itemView.context.getString(R.string.iso_kzt_description)
                        view.findViewById<TextView>(R.id.tv_value_sign)?.text = itemView.context.getString(R.string.KZT)
                        view.findViewById<TextView>(R.id.tv_value_sign2)?.text = itemView.context.getString(R.string.KZT)

                    }
                    "RUB" -> {
                        view.findViewById<CircleImageView>(R.id.iv_currency_flag)?.setImageResource(R.drawable.flag_ru)
                        view.findViewById<TextView>(R.id.tv_currency_description)?.text = itemView.context.getString(R.string.iso_rub_description)
                        view.findViewById<TextView>(R.id.tv_value_sign)?.text = itemView.context.getString(R.string.RUB)
                        view.findViewById<TextView>(R.id.tv_value_sign2)?.text = itemView.context.getString(R.string.RUB)

                    }
                }
            }

            // Красит активную карту в синий цвет, для неактивных просто меняет цвет текста
            if (position == 0) {
                view.findViewById<TextView>(R.id.tv_currency_name)?.setTextColor(Color.parseColor(colorActive))
                view.findViewById<TextView>(R.id.tv_currency_description)?.setTextColor(Color.parseColor(colorActive))

                view.findViewById<LinearLayout>(R.id.layout_active).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.layout_active).alpha = 1.0f
                view.findViewById<LinearLayout>(R.id.layout_inactive).alpha = 0.0f

            } else {
                view.findViewById<TextView>(R.id.tv_currency_name)?.setTextColor(Color.parseColor(colorInactive))
                view.findViewById<TextView>(R.id.tv_currency_description)?.setTextColor(Color.parseColor(colorInactive))

                // Only alphas change here; a layout_active that animateFadeOut set to GONE stays
                // GONE until this card is bound as active again, which makes it visible.
                view.findViewById<LinearLayout>(R.id.layout_active).alpha = 0.0f
                view.findViewById<LinearLayout>(R.id.layout_inactive).alpha = 1.0f
            }


            // Active cards use colorActiveBg; the others take colorActive, which is white, as
            // their background.
            val currencyCard: CardView = view.findViewById(R.id.card_view)
            currencyCard.setCardBackgroundColor(if (position == 0) Color.parseColor(colorActiveBg) else Color.parseColor(colorActive))
        }
    }

    // Красит активную карту в синий цвет и скрывает инактивный элемент
    private fun animateActiveCard(holder: MyViewHolder) {
        // These 500 ms colour runs and the 500 ms and 300 ms fades end before the 550 ms rebind
        // posted by moveToTop, which then applies the same final state through populate.
        val colorFrom = Color.parseColor(colorCardBgDefault)
        val colorTo = Color.parseColor(colorCardBgActive)
        var colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        colorAnimation.duration = 500
        colorAnimation.addUpdateListener { animator ->

            val cardView: CardView = holder.view.findViewById(R.id.card_view)
            cardView.setCardBackgroundColor(animator.animatedValue as Int)
        }
        colorAnimation.start()


        // Меняет цвет текста
        val colorFromTxt = Color.parseColor("#000000")
        val colorToTxt = Color.parseColor("#FFFFFF")
        colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorFromTxt, colorToTxt)
        colorAnimation.duration = 500
        colorAnimation.addUpdateListener { animator -> holder.view.findViewById<TextView>(R.id.tv_currency_name).setTextColor(animator.animatedValue as Int) }
        colorAnimation.addUpdateListener { animator -> holder.view.findViewById<TextView>(R.id.tv_currency_description).setTextColor(animator.animatedValue as Int) }
        colorAnimation.start()


        // Show the active layout and fade out the inactive one
        holder.view.findViewById<LinearLayout>(R.id.layout_active).visibility = View.VISIBLE
        holder.view.findViewById<LinearLayout>(R.id.layout_active).animate().alpha(1.0f).duration = 500
        holder.view.findViewById<LinearLayout>(R.id.layout_inactive).animate().alpha(0.0f).duration = 300

    }

    /**
     * Reverses animateActiveCard for the view the layout manager holds at position 0 when this
     * runs: its active layout is hidden at once, and background, text and inactive layout change
     * back over 500 ms. Each step is null-safe, so nothing happens if no view is attached there.
     */
    private fun animateFadeOut() {
        val colorFrom = Color.parseColor(colorCardBgActive)
        val colorTo = Color.parseColor(colorCardBgDefault)
        var colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        colorAnimation.duration = 500

        val currentHolderActive = layoutManager.findViewByPosition(0)
        currentHolderActive?.findViewById<LinearLayout>(R.id.layout_active)?.visibility = View.GONE

        colorAnimation.addUpdateListener { animator -> currentHolderActive?.findViewById<CardView>(R.id.card_view)?.setCardBackgroundColor(animator.animatedValue as Int) }
        colorAnimation.start()


        // Меняет цвет текста
        val colorFromTxt = Color.parseColor("#FFFFFF")
        val colorToTxt = Color.parseColor("#000000")
        colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorFromTxt, colorToTxt)
        colorAnimation.duration = 500
        colorAnimation.addUpdateListener { animator -> currentHolderActive?.findViewById<TextView>(R.id.tv_currency_name)?.setTextColor(animator.animatedValue as Int) }
        colorAnimation.addUpdateListener { animator -> currentHolderActive?.findViewById<TextView>(R.id.tv_currency_description)?.setTextColor(animator.animatedValue as Int) }
        colorAnimation.start()

        currentHolderActive?.findViewById<LinearLayout>(R.id.layout_inactive)?.animate()?.alpha(1.0f)?.duration = 500

    }

    // Set the adapter position to 0 (top)
    private fun moveToTop(from: Int) {
        // A copy is swapped and assigned, rather than swapping itemList in place, so the setter's
        // diff sees two different orders and dispatches a move. Example: [KGS, USD, EUR] with from
        // = 2 becomes [EUR, USD, KGS]; the old top item takes the tapped slot instead of shifting
        // down.
        val list = ArrayList<ConverterItem>()
        itemList?.let { list.addAll(it) }
        Collections.swap(list, from, 0)

        this.itemList = list

        // Rebind after the move animation and unlock item clicks
        Handler().postDelayed({
            notifyDataSetChanged()
            itemClickLocked = false
        }, 550)

    }

    /**
     * position is a flag rather than an index: 0 marks the active card, and a tap sets the
     * previous top item to 1.
     */
    class ConverterItem(var currency: Currency, var position: Int)
}
