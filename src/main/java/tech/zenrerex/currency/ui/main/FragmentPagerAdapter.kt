/*
 * Supplies the main screen's two pages: position 0 builds a RateTabFragment and any other position
 * a ConverterTabFragment. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page
 * resumed.
 */
package tech.zenrerex.currency.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import tech.zenrerex.currency.ui.converter.ConverterTabFragment
import tech.zenrerex.currency.ui.rate.RateTabFragment

class FragmentPagerAdapter (manager: FragmentManager) :
    androidx.fragment.app.FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return if (position == 0)
            RateTabFragment()
        else
            ConverterTabFragment()
    }

    /**
     * Must stay in step with the two tabs MainActivity adds.
     */
    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) "First Tab" else "Second Tab"
    }
}
