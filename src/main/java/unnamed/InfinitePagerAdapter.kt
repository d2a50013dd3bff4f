package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of a list for LoopingViewPager. With isInfiniteLoop (and more than one item) a copy of the
 * last page stands before the first and a copy of the first after the last, so the pager can turn
 * past either end and then jump to the real page. createView and bindView get list positions.
 */
abstract class InfinitePagerAdapter<T>(
    protected val context: Context,
    protected var items: ArrayList<T>?,
    private val isInfiniteLoop: Boolean
) : PagerAdapter() {

    abstract fun createView(position: Int, container: ViewGroup, viewType: Int): View

    abstract fun bindView(convertView: View, position: Int, viewType: Int)

    val listCount: Int
        get() = items?.size ?: 0

    val isLooping: Boolean
        get() = isInfiniteLoop && listCount > 1

    /**
     * Adding listCount keeps position 0 from going negative. With 3 looping items, pager positions
     * 0 to 4 map to 2, 0, 1, 2, 0.
     */
    fun getListPosition(position: Int): Int =
        if (isLooping) (position - 1 + listCount) % listCount else position

    /**
     * Looping adds two pages, one copy at each end.
     */
    override fun getCount(): Int = if (isLooping) listCount + 2 else listCount

    /**
     * A new view is created and bound for every page, and none is reused.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val listPosition = getListPosition(position)
        val view = createView(listPosition, container, 0)
        bindView(view, listPosition, 0)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    /**
     * Identity works because instantiateItem returns the view itself as the key.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item
}
