/*
 * Shows the currency converter list and drives loading through ConverterPresenter. onCreateView
 * creates and sets the presenter, asks it to load, then inflates the layout and attaches a
 * ConverterAdapter. When the presenter delivers currencies, setList builds the adapter's items
 * with a fixed KGS entry first. onDestroyView tells the presenter to drop its reference to this
 * fragment.
 */
package tech.zenrerex.currency.ui.converter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import tech.zenrerex.currency.R
import tech.zenrerex.currency.data.network.model.Currency
import tech.zenrerex.currency.data.network.model.CurrencyRateModel
import tech.zenrerex.currency.injection.component.DependencyInjectorImpl
import tech.zenrerex.currency.ui.adapters.ConverterAdapter
import tech.zenrerex.currency.ui.adapters.ConverterAdapter.ConverterItem
import tech.zenrerex.currency.ui.base.BasePresenter

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ConverterTabFragment : Fragment(),
    ConverterContract.View {

    private var param1: String? = null
    private var param2: String? = null

    private lateinit var presenter: ConverterContract.Presenter
    lateinit var adapter: ConverterAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // presenter is lateinit, so it must be assigned before onViewCreated; displayCurrencies
        // writes to adapter, which is only assigned further down.
        setPresenter(ConverterPresenter(this, DependencyInjectorImpl()))
        presenter.onViewCreated()

        val view = inflater.inflate(R.layout.fragment_tab_converter,
            container, false)

        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)

        // An anonymous subclass that turns on predictive item animations.
        rv.layoutManager = object : LinearLayoutManager(context) {
            override fun supportsPredictiveItemAnimations() = true
        }

        adapter = ConverterAdapter(rv.layoutManager!!)
        rv.adapter = adapter

        (rv.layoutManager as LinearLayoutManager).supportsPredictiveItemAnimations()

        return view
    }

    // The presenter is made with the view, so it lets go of this fragment when the view goes.
    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    /**
     * Item indices follow the list order with KGS at 0, so currencies USD and EUR become items KGS
     * 0, USD 1 and EUR 2.
     */
    private fun setList(list: CurrencyRateModel) {
        val itemList = arrayListOf<ConverterItem>()

        // For calculating from the kyrgyz currency.
        val kgs = Currency()
        kgs.apply {
            isoCode = "KGS"
            nominal = 1
            value = "0"
        }
        itemList.add(
            ConverterItem(kgs, 0)
        )

        // The !! throws if currencies is null; the comma replacement rewrites the model objects
        // themselves, so "89,45" is stored as "89.45".
        list.currencies!!.forEachIndexed { index, currency ->
            // Use a dot as the decimal separator instead of a comma.
            currency.value = currency.value?.replace(",", ".")
            itemList.add(
                ConverterItem(
                    currency,
                    index + 1
                )
            )
        }
        adapter.itemList = itemList
    }

    override fun setPresenter(presenter: BasePresenter<Any>) {
        // A presenter that is not a ConverterContract.Presenter fails here with
        // ClassCastException.
        this.presenter = presenter as ConverterContract.Presenter
    }

    override fun displayCurrencies(list: CurrencyRateModel) {
        setList(list)
    }

    companion object {
        /**
         * Arguments go into a Bundle so that onCreate can read them back, even after the fragment
         * is recreated.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ConverterTabFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
