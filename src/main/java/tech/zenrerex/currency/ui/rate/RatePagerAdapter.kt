/*
 * Serves the pager's pages from two parallel lists that addFragment fills together, so a fragment
 * and its tab title share an index; getCount follows the fragment list.
 */
package tech.zenrerex.currency.ui.rate

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class RatePagerAdapter(manager: FragmentManager):
    FragmentPagerAdapter(manager,
        FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
    private val fragments = ArrayList<Fragment>()
    private val tabTitles = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }


    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    /**
     * Both lists must grow in step, since getPageTitle indexes the title list by page position.
     */
    fun addFragment(fragment: Fragment, tabTitle: String) {
        fragments.add(fragment)
        tabTitles.add(tabTitle)
    }
}
