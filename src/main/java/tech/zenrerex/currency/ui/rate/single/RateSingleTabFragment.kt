/*
 * Shows one currency's rate: the value, sign and date passed in as arguments, a line chart of
 * recent rates, and a list of bank rates with a highlighted best offer. newInstance packs the
 * arguments into a Bundle; onCreate unpacks them and creates the presenter; onCreateView asks the
 * presenter for the history of isoCode and inflates the layout. Chart data arrives either through
 * displayHistory or through setFireStoreData, which starts a Firestore query; both paths end in
 * setChart. isoCode, myView and chart are shared by all of these, so chart must be set by
 * onCreateView before setChart can draw anything.
 */
package tech.zenrerex.currency.ui.rate.single

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QueryDocumentSnapshot
import tech.zenrerex.currency.R
import tech.zenrerex.currency.data.network.model.BankRate
import tech.zenrerex.currency.data.network.model.ChartDto
import tech.zenrerex.currency.data.network.model.RateHistory
import tech.zenrerex.currency.injection.component.DependencyInjectorImpl
import tech.zenrerex.currency.ui.adapters.RateBankAdapter
import tech.zenrerex.currency.ui.base.BasePresenter
import tech.zenrerex.currency.utils.ImageViewLogoUtils
import tech.zenrerex.currency.utils.StringUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Single Currency RateHistory Fragment
 */
class RateSingleTabFragment : Fragment(),
    RateSingleContract.View {

    private var TAG = "ExchangeSingleTabFragment"

    private var nominal: Int? = null
    private var value: Double? = null
    /**
     * After onCreate this holds the formatted display text, not the raw argument.
     */
    private var stringValue: String? = null
    /**
     * Picks the sign resource, the chart series and the best-rate entry; the adapter falls back to
     * "RUB" when it is null.
     */
    private var isoCode: String? = null
    private var date: String? = null

    /**
     * Captured once in onAttach; setChart reads it for the value text colour.
     */
    private var appContext: Context? = null

    /**
     * Must be set in onCreate, because onCreateView calls onViewCreated on it.
     */
    private lateinit var presenter: RateSingleContract.Presenter

    /**
     * Root view from onCreateView; the !! lookups in bestExchangeRateListener depend on it being
     * set.
     */
    private var myView: View? = null
    private var btn: Button? = null
    /**
     * Stays null until onCreateView, so setChart calls made before then leave no chart drawn.
     */
    private var chart: LineChart? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenter(RateSinglePresenter(this, DependencyInjectorImpl()))

        arguments?.let {
            nominal = it.getInt(ARG_PARAM1)
            stringValue = it.getString(ARG_PARAM2)
            stringValue = stringValue?.replace(",",".")
            value = stringValue?.toDouble()
            stringValue = StringUtils.format(context, value)
            isoCode = it.getString(ARG_PARAM3)
            date = it.getString(ARG_PARAM4)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The requested history comes back through displayHistory.
        presenter.onViewCreated(isoCode)

        myView = inflater.inflate(R.layout.fragment_tab_rate_single, container, false)

        myView?.findViewById<TextView>(R.id.tv_value)?.setText(stringValue)

        // The sign text is the string resource whose name equals isoCode; a null isoCode sets null
        // text.
        myView?.findViewById<TextView>(R.id.tv_sign)?.setText(
            isoCode?.let { getStringResourceByName(it) }
        )

        myView?.findViewById<TextView>(R.id.tv_date)?.setText(date)

        // The cast requires the inflated layout to contain R.id.chart as a LineChart.
        chart = myView?.findViewById(R.id.chart) as LineChart

        return myView
    }

    /** Shows the bank rates of a Firestore document */
    fun setFireStoreData(queryDocumentSnapshot: QueryDocumentSnapshot) {
        // Starts the asynchronous history load; the chart fills in when the query returns,
        // separately from the bank list below.
        setLineChart()
        val bankRate = queryDocumentSnapshot.toObject(BankRate::class.java)
        val viewManager = LinearLayoutManager(context)
        // The adapter receives a reference to bestExchangeRateListener and calls it with the bank
        // to show as the best offer.
        val viewAdapter = RateBankAdapter(bankRate, isoCode ?: "RUB", ::bestExchangeRateListener)

        // Keeps the text before the first comma, so "A, B" gives "A"; without a comma the whole
        // string is kept.
        val currentTime = StringUtils.secondsToDateAndTime(bankRate.timestamp).split(",")[0]

        myView?.findViewById<TextView>(R.id.tv_best_updated_name)?.text =
            String.format(getString(R.string.updated_at), currentTime)

        // view is the root returned by onCreateView, the same one as myView; nested scrolling is
        // off, so the list scrolls with its parent.
        view?.findViewById<RecyclerView>(R.id.my_recycler_view)?.apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
            isNestedScrollingEnabled = false
        }
    }

    private fun setLineChart() {
        val db = FirebaseFirestore.getInstance()
        // Each document id is taken as the date string in yyyy-MM-dd form that setChart parses.
        db.collection("nbkr_history")
            .get()
            .addOnSuccessListener { result ->
                val response = arrayListOf<ChartDto>()
                for (document in result) {
                    val item = document.toObject(ChartDto::class.java)
                    item.date = document.id
                    response.add(item)
                }
                // Keeps at most the last 8 documents in result order; setChart then drops one,
                // leaving up to 7 points.
                setChart(ArrayList(response.takeLast(8)))
            }
            .addOnFailureListener { exception ->
                Log.w("Ray", "Error getting documents.", exception)
            }
    }

    private fun setChart(chartList: ArrayList<ChartDto>) {
        // drop the last entry, if there is one
        chartList.removeLastOrNull()

        // With 8 items the last is dropped, so entries get x values 0 through 6.
        val entries = ArrayList<Entry>()
        // parse throws ParseException on a date string in any other form.
        val dataInputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val newDateFormat = SimpleDateFormat("MM.dd", Locale.getDefault())

        // Longest currentRate string seen so far in the loop.
        var length = 0

        // Only these four codes set currentRate; any other isoCode leaves it as it was loaded.
        chartList.forEach { chartItem ->
            when (isoCode) {
                "EUR" -> chartItem.currentRate = chartItem.EUR
                "KZT" -> chartItem.currentRate = chartItem.KZT
                "RUB" -> chartItem.currentRate = chartItem.RUB
                "USD" -> chartItem.currentRate = chartItem.USD
            }

            // Change date format
            chartItem.date = dataInputFormat.parse("${chartItem.date}")?.let { newDateFormat.format(it) }
        }

        // Serves as both the x value and the label index; it advances even when an entry is
        // skipped, so labels stay aligned with x positions.
        var i = 0
        val labels = arrayOfNulls<String>(chartList.size)

        chartList.forEach { chartItem ->
            var currentValue = chartItem.currentRate.toString()
            // For example, "87.5" has length 4, while "0.123456" has length 8 and pushes length
            // past 5.
            if (currentValue.length > length) {
                length = currentValue.length
            }

            // long values are reformatted once the longest seen so far exceeds 5 chars
            if (length > 5) {
                currentValue = StringUtils.format(context, chartItem.currentRate).toString()
                    .replace(",", ".")
            }

            // An unparseable value gives null, so no point is added but its label is still stored.
            val currency =
                currentValue.replace(",", ".").trim().toFloatOrNull()
            if (currency != null) {
                val entry = Entry(i.toFloat(), currency)
                entries.add(entry)
            }
            labels[i] = chartItem.date
            i++
        }

        // format chart
        chart?.apply {
            description.isEnabled = false
            legend.isEnabled = false
            axisRight.isEnabled = false
            axisLeft.isEnabled = false
            xAxis.textSize = 14.0f
            xAxis.spaceMin = 0.1F
            xAxis.spaceMax = 0.1F
            setExtraOffsets(0f, 2f, 0f, 0f)
            setScaleEnabled(false)
            axisLeft.setDrawGridLines(false)
            axisRight.setDrawGridLines(false)
            xAxis.setDrawGridLines(false)
            xAxis.setDrawAxisLine(false)
        }

        // Fallback ARGB colour, used when the fragment has no activity.
        var chartColor = -9859400
        val activity = activity
        if (activity != null) {
            chartColor = ContextCompat.getColor(activity, R.color.colorAccent60)
        }

        // Format Line
        val lineData = LineDataSet(entries, null).apply {
            mode = LineDataSet.Mode.CUBIC_BEZIER
            setDrawCircles(false)
            lineWidth = 3.0f
            valueTextColor = appContext?.let {
                ContextCompat.getColor(
                    it, R.color.textSecondary
                )
            } ?: -12829636  // appContext can be null
            // length now holds the longest value, so 6 or more characters give the smaller 11sp
            // text.
            if (length >= 6) valueTextSize = 11.0f else valueTextSize = 14.0f
            axisDependency = YAxis.AxisDependency.LEFT
            color = chartColor
            // Value labels use Float.toString, so 87.45f shows as "87.45".
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(
                    value: Float,
                    entry: Entry?,
                    dataSetIndex: Int,
                    viewPortHandler: ViewPortHandler?
                ): String {
                    return value.toString()
                }
            }
        }

        // Format XAxisFormat
        chart?.xAxis?.valueFormatter = object : ValueFormatter() {
            // x values are whole indices, so toInt picks that point's MM.dd label.
            override fun getAxisLabel(value: Float, axis: AxisBase): String? {
                return labels[value.toInt()]
            }
        }

        // Setting the data and invalidating makes the chart redraw with the new series.
        val data = LineData(lineData)
        chart?.data = data
        chart?.visibility = View.VISIBLE
        chart?.invalidate()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps only the first application context it receives.
        if (appContext == null) {
            appContext = context.applicationContext
        }
    }

    override fun setPresenter(presenter: BasePresenter<Any>) {
        // A presenter of any other type throws ClassCastException here.
        this.presenter = presenter as RateSingleContract.Presenter
    }

    override fun displayHistory(list: RateHistory) {
        // Each day's value is set for every currency, so setChart picks it for this page's isoCode.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // A null dataList gives an empty chart; each date is converted as epoch milliseconds and
        // formatted as yyyy-MM-dd, which is the form setChart parses.
        setChart(ArrayList(list.dataList.orEmpty().takeLast(8).map {
            val date = dateFormat.format(Date(it.date))
            ChartDto(date, it.value, it.value, it.value, it.value, it.value)
        }))
    }

    private fun getStringResourceByName(aString: String): String {
        // getIdentifier returns 0 when no resource has that name; getString(0) then throws
        // NotFoundException, which falls back to NO_SIGN.
        val resId = resources.getIdentifier(aString, "string", context?.packageName)
        return try {
            getString(resId)
        } catch (e: Resources.NotFoundException) {
            getString(R.string.NO_SIGN)
        }

    }


    /**
     * Called by RateBankAdapter with the chosen bank; each !! throws if myView is null or the id
     * is missing from the layout.
     */
    fun bestExchangeRateListener(bestRate: BankRate.Bank) {
        val tvBestCourseBuy = myView?.findViewById<TextView>(R.id.tv_best_course_buy)!!
        val tvBestCourseSell = myView?.findViewById<TextView>(R.id.tv_best_course_sell)!!
        val btnBestContainer = myView?.findViewById<ConstraintLayout>(R.id.container_best_course)!!
        val btnBestContainerCard = myView?.findViewById<ConstraintLayout>(R.id.container_best_course_card)!!
        btnBestContainer.visibility = View.VISIBLE
        btnBestContainerCard.visibility = View.VISIBLE

        // Maps each supported code to that bank's buy and sell values.
        val allRates: HashMap<String, HashMap<String, Any>> = hashMapOf(
            "EUR" to bestRate.eur,
            "USD" to bestRate.usd,
            "KZT" to bestRate.kzt,
            "RUB" to bestRate.rub,
        )

        // For any other code both containers are still shown, but the texts and logo are left
        // unchanged.
        if (allRates.containsKey(isoCode)) {
            val data = allRates[isoCode]
            tvBestCourseBuy.text = "${data?.get("buy")}"
            tvBestCourseSell.text = "${data?.get("sell")}"

             // The logo is chosen from the bank's bid value.
             ImageViewLogoUtils.setLogo(
                myView?.findViewById<ImageView>(R.id.img_best_course)!!,
                "${bestRate.bid}",
                myView!!
            )


        }


    }


    companion object {
        /**
         * Keys shared by newInstance when writing and onCreate when reading.
         */
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val ARG_PARAM3 = "param3"
        private const val ARG_PARAM4 = "param4"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param nominal nominal.
         * @param value value.
         * @param isoCode isoCode.
         * @param date date.
         *
         * @return A new instance of fragment RateSingleTabFragment.
         */
        @JvmStatic
        fun newInstance(
            nominal: Int,
            value: String,
            isoCode: String,
            date: String
        ) = RateSingleTabFragment().apply {
            // value is stored as a string and may use a comma decimal, which onCreate converts.
            arguments = Bundle().apply {
                putInt(ARG_PARAM1, nominal)
                putString(ARG_PARAM2, value)
                putString(ARG_PARAM3, isoCode)
                putString(ARG_PARAM4, date)
            }
        }
    }
}
