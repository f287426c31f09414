/*
 * Shows one tab per currency and a pager of pages built for those currencies, and exchanges rate
 * data with Firestore. onCreateView creates a RatePresenter and starts loading before inflating
 * the layout. When the presenter hands over a result, displayCurrencies fills the adapter and
 * tabs, stores today's rates in a history collection if no document exists for today, then fetches
 * the newest document from another collection and passes it to every page. Selecting a tab moves
 * the pager, and page changes move the tab indicator.
 */
package tech.zenrerex.currency.ui.rate

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import tech.zenrerex.currency.R
import tech.zenrerex.currency.data.network.model.CurrencyRateModel
import tech.zenrerex.currency.injection.component.DependencyInjectorImpl
import tech.zenrerex.currency.ui.base.BasePresenter
import tech.zenrerex.currency.ui.rate.single.RateSingleTabFragment

class RateTabFragment : Fragment(), RateContract.View {

    private var param1: String? = null
    private var param2: String? = null

    private lateinit var presenter: RateContract.Presenter
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var adapter: RatePagerAdapter? = null


    private val TAG = "ExchangeTabFragment"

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
        // displayCurrencies dereferences tabLayout and viewPager with !!, so the load result must
        // arrive after the lines below have assigned them.
        setPresenter(RatePresenter(this, DependencyInjectorImpl()))
        presenter.onViewCreated()
        val view: View = inflater.inflate(R.layout.fragment_tab_rate, container, false)
        tabLayout = view.findViewById(R.id.tabLayout)
        viewPager = view.findViewById(R.id.viewPager)
        // Keeps up to three pages on each side of the current one alive, so nearby pages are not
        // recreated on switching.
        viewPager!!.offscreenPageLimit = 3
        // Together with the tab listener below, this keeps the pager and the tabs in step in both
        // directions.
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        return view

    }

    /**
     * Lets the presenter drop its view reference before the fragment goes away.
     */
    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            RateTabFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun displayCurrencies(list: CurrencyRateModel) {
        adapter = RatePagerAdapter(childFragmentManager)
        // If parsing fails, the empty catch leaves the raw date string in place.
        var dateString: String? = list.date
        var fragment: RateSingleTabFragment?
        try {
            // A day.month.year string is re-rendered as "dd MMM, yyyy", and the default locale
            // decides the month's short name.
            val format = SimpleDateFormat("dd.MM.yyyy")
            val parsedDate: Date = format.parse(list.date) //format date
            format.applyPattern("dd MMM, yyyy")
            dateString = format.format(parsedDate)
        } catch (e: Exception) {
        }
        // Keyed by ISO code, so a repeated code keeps the last value.
        val rates = HashMap<String, Double?>()
        // A decimal comma becomes a point before parsing, so "1,5" becomes 1.5. A tab is added for
        // every currency, while a page is added only when dateString is non-null.
        list.currencies!!.forEach { currency ->
            rates["${currency.isoCode}"] = currency.value?.replace(",", ".")?.toDouble()
            fragment = dateString?.let {
                RateSingleTabFragment.newInstance(1,
                    "${currency.value}",
                    "${currency.isoCode}",
                    it
                )
            }
            fragment?.let { adapter!!.addFragment(it, "${currency.isoCode}") }
            val currencyLayout = tabLayout!!.newTab().setText(currency.isoCode)
            tabLayout!!.addTab(currencyLayout)
        }
        currencyChart(rates)
        // The adapter is attached after all pages are added, so getCount covers the full list.
        viewPager!!.adapter = adapter
        val db = FirebaseFirestore.getInstance()
        // Latest rate document is passed to every currency page
        db.collection("currencies_v1")
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .limit(1)
            .get()
            .addOnSuccessListener { documents ->
                try {
                    for (document in documents) {
                        var i = 0
                        val maxPages = adapter!!.count
                        while (i < maxPages) {
                            // Every adapter item is cast to RateSingleTabFragment; an exception
                            // from the cast or the call is swallowed by the empty catch.
                            val tab = adapter!!.getItem(i) as RateSingleTabFragment
                            tab.setFireStoreData(document)
                            i++
                        }
                    }
                } catch (e: Exception) {

                }
            }.addOnFailureListener { exception ->
                Log.w("Noo", "Error getting documents.", exception)
            }
    }

    // Stores today's rates in the history collection unless a document for today (UTC) exists
    private fun currencyChart(rates: HashMap<String, Double?>) {
        var date = ""
        var isFoundDocumentDate = false
        val instance = FirebaseFirestore.getInstance()
        // java.time needs API 26, so older devices format the same UTC day with SimpleDateFormat;
        // both give a yyyy-MM-dd string used as the document id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneOffset.UTC)
            val now = Instant.now()
            date = dtf.format(now)
        } else {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val nowAsISO = sdf.format(Date())
            date = nowAsISO
        }
        // Reads every history document and compares ids with today's string; the write sits inside
        // this callback, so it runs only after the check.
        instance.collection("nbkr_history")
            .get()
            .addOnSuccessListener {
                try {
                    it.forEach {
                        if (it.id == date) {
                            isFoundDocumentDate = true
                        }
                    }
                } catch (e: Exception) {

                }
                if (!isFoundDocumentDate) {
                    // The date-named document receives the whole rates map as its fields.
                    instance.collection("nbkr_history")
                        .document(date)
                        .set(rates)
                        .addOnSuccessListener {
                            Log.d("Ray", "success adding")
                        }
                        .addOnFailureListener { exception ->
                            Log.d("Ray", "Error getting documents.", exception)
                        }
                }
            }
            .addOnFailureListener { exception ->
                Log.w("Noo", "Error getting documents.", exception)
            }
    }

    override fun setPresenter(presenter: BasePresenter<Any>) {
        // The cast throws if the presenter does not implement RateContract.Presenter.
        this.presenter = presenter as RateContract.Presenter
    }
}

/**
 * Bundle keys for newInstance's two string arguments, read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
