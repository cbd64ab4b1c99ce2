/*
 * Serves a fixed list of fragments to a ViewPager, copying the given list once at construction and
 * using its size as the page count. The create and destroy hooks log the position and then hand
 * off to the superclass.
 */
package com.tencent.clean.category.adapt

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

class CategoriesFragmentAdapter(fmList: ArrayList<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragmentList = ArrayList<Fragment>()
    private var PAGER_COUNT = 3

    init {
        fragmentList.clear()
        fragmentList.addAll(fmList)
        // The starting value 3 is replaced by the real size here, so getCount always matches
        // fragmentList and getItem stays within its indices.
        PAGER_COUNT = fragmentList.size
    }


    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        println("position Destory" + position)
    }

    override fun getCount(): Int {
        return PAGER_COUNT
    }

    override fun getItem(position: Int): Fragment? {
        return fragmentList[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        println("position instantiate " + position)
        return super.instantiateItem(container, position)
    }

}
