/*
 * Supplies a ViewPager's pages from fragments and titles stored in insertion order, so a page's
 * position is simply its index in those lists.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabPagerAdapter(fm: FragmentManager?):FragmentStatePagerAdapter(fm!!) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * Adds a page with no title; titles are looked up by the same index as fragments.
     */
    fun addFragment(fragment: Fragment){fragments.add(fragment)}
    fun addFragmentWithTitle(fragment: Fragment,title:String){
        titles.add(title)
        fragments.add(fragment)
    }
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Returns null only while no title has been added; otherwise the position indexes the titles
     * list directly.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        if(titles.size>0)
            return titles[position]
        return null
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
