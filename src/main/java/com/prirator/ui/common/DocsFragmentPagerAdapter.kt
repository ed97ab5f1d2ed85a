/*
 * Backs a tabbed ViewPager with a fixed list of fragments and their titles. The page count comes
 * from fragmentList, so tabTitleList needs at least as many entries, or getPageTitle throws
 * IndexOutOfBoundsException.
 */
package com.prirator.ui.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class DocsFragmentPagerAdapter(fragmentManager: FragmentManager,
                               private val tabTitleList : List<String>,
                               private val fragmentList : List<Fragment>
) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitleList[position]
    }

}
