/*
 * Shows three tabbed file pages (images, videos, documents) under one storage directory chosen by
 * the "KEY_TENCENT_TYPE" extra, and routes the top-bar buttons to whichever page is current.
 * onCreate sets the layout, then initPage reads the type and initTabList builds the fragments, the
 * adapter and the tabs. The current page is held in fileListHandle. fillHandle binds a page and
 * lets its edit mode swap the cancel and delete buttons against back. A tab change cancels the old
 * page and binds the new one.
 */
package com.tencent.clean.category

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.base.statistic.stats_core.StatsCore
import com.tencent.clean.R
import com.tencent.clean.category.adapt.CategoriesFragmentAdapter

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.tencent_activity_tencent.*

open class TenCentActivity : AppCompatActivity() {

    // A value of 1 selects WECHAT_PATH and its colours, and 2 selects QQ_PATH. Any other value, 0
    // included, uses WECHAT_PATH and leaves the layout's default title and colours.
    private var tencentType: Int = 0
    val CLICK_PAGE_CLEAN_TENCENT_TAB = "CLICK_PAGE_CLEAN_TENCENT_TAB"
    val CLICK_PAGE_CLEAN_TENCENT_ALL_SELECT = "CLICK_PAGE_CLEAN_TENCENT_ALL_SELECT"
    val CLICK_PAGE_CLEAN_TENCENT_DELETE = "CLICK_PAGE_CLEAN_TENCENT_DELETE"
    // Each suffix array feeds one tab: images and videos go to time-section pages, documents to a
    // plain list page.
    val IMG_SUFFIXS = arrayOf("jpg", "jpeg", "png", "gif", "jpeg", "bmp")
    val VIDEO_SUFFIXS = arrayOf("mp4", "avi", "wav")
    val DOC_SUFFIXS = arrayOf("doc", "docx","ppt","pptx","xls","xlsx","pdf","txt")
    // Both paths are built from the external storage root when the activity instance is
    // constructed.
    val WECHAT_PATH =
        Environment.getExternalStorageDirectory().absolutePath + "/Tencent/MicroMsg"
    val QQ_PATH =
        Environment.getExternalStorageDirectory().absolutePath + "/Tencent/MobileQQ"
    lateinit var categoryAdapter: CategoriesFragmentAdapter
    private var mCompositeDisposable: CompositeDisposable? = null
    private lateinit var fileListHandle: FileListHandle

    // These are index-aligned with the fragment order in initTabList, and the tab loop walks
    // mTitleIcons.indices, so both lists must match the page count.
    val mTitleIcons: IntArray =  intArrayOf(
        R.drawable.ic_pics,
        R.drawable.ic_videos,
        R.drawable.ic_docs
    )
    val mTitles = mutableListOf(
        R.string.tencent_picture,
        R.string.tencent_video,
        R.string.tencent_doc
    )

    private var mFiles: List<String>? = null


    fun toClose() {
        finish()
    }


    // Restores the back button at once, without waiting for the page's edit-mode callback, then
    // tells the current page to drop its selection.
    fun cancleChoose() {
        showViewVisibility(false)
        fileListHandle.cancel()
    }


    fun selectAll() {
        StatsCore.a(this, CLICK_PAGE_CLEAN_TENCENT_ALL_SELECT)
        fileListHandle.selectAll()
    }


    // Makes handle the target of select-all, delete and cancel, and lets its edit mode drive the
    // top-bar buttons.
    fun fillHandle(handle: FileListHandle) {
        fileListHandle = handle
        fileListHandle.addEditModeListener { isEditMode ->
            if (isEditMode) {
                showViewVisibility(true)
            } else {
                showViewVisibility(false)
            }
        }
    }

    private fun initTabList() {
        val path = when (tencentType) {
            1 -> WECHAT_PATH
            2 -> QQ_PATH
            else -> WECHAT_PATH
        }
        val categoriesList = ArrayList<Fragment>()
        categoriesList.add(TencentTimeSectionFragment.getInstance(path, IMG_SUFFIXS))
        categoriesList.add(TencentTimeSectionFragment.getInstance(path, VIDEO_SUFFIXS))
        categoriesList.add(TencentNormalListFragment.getInstance(path, DOC_SUFFIXS))
        categoryAdapter = CategoriesFragmentAdapter(categoriesList, supportFragmentManager)
        vp_tab.adapter = categoryAdapter
        vp_tab.currentItem = 0
        // With three pages, a limit of 3 keeps every page alive instead of destroying pages that
        // are swiped away.
        vp_tab.offscreenPageLimit = 3
        // No tab-selected event reaches the listener for the first page, because the listener is
        // added later, so its handle is bound here directly.
        val item = categoryAdapter.getItem(0)
        if (item is FileListHandle) {
            fillHandle(item)
        }

        rv_tab.setupWithViewPager(vp_tab)
        if (tencentType == 1) {
            rv_tab.setSelectedTabIndicatorColor(resources.getColor(R.color.tencent_indicator_color_wechat))
            tv_title.text = resources.getString(R.string.tencent_clear_wechat)
            ll_top.setBackgroundColor(resources.getColor(R.color.tencent_color_19B777))
        } else if (tencentType == 2) {
            rv_tab.setSelectedTabIndicatorColor(resources.getColor(R.color.tencent_indicator_color_qq))
            tv_title.text = resources.getString(R.string.tencent_clear_qq)
            ll_top.setBackgroundColor(resources.getColor(R.color.tencent_color_238af7))
        }
        for (i in mTitleIcons.indices) {
            val tab = rv_tab.getTabAt(i)
            // The !! relies on setupWithViewPager having created one tab per adapter page.
            tab!!.setIcon(mTitleIcons[i]).setText(mTitles[i])
            rv_tab.setTabTextColors(Color.WHITE, Color.WHITE)
        }
        rv_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // TabLayout calls this listener before the ViewPager's own, so the page left is
                // still the visible one: its selection is cancelled, then the top bar is handed on.
                fileListHandle.cancel()
                val item = categoryAdapter.getItem(tab!!.position)
                if (item is FileListHandle) {
                    fillHandle(item)
                }
                StatsCore.a(this@TenCentActivity, CLICK_PAGE_CLEAN_TENCENT_TAB)
            }
        })


    }

    fun layout():Int{
        return R.layout.tencent_activity_tencent
    }

    // The model is scoped to this activity, so it survives configuration changes.
    fun initViewModel(): TencentViewModel {
        return ViewModelProviders.of(this).get(TencentViewModel::class.java)

    }

    //开启整个页面
    fun initPage(){
        // If the extras or the key are missing, the type becomes 0 and the default path applies.
        tencentType = intent.extras?.getInt("KEY_TENCENT_TYPE") ?: 0
        initTabList()
    }

    fun onClick(view:View){
        if(view == tv_select_all)
            selectAll()
        else if(view == tv_cancel)
            cancleChoose()
        else if(view == iv_back)
            toClose()
        else if(view == tv_delete)
            onDeleteClick()
    }


    // setContentView must come before initPage, because initTabList uses the layout's synthetic
    // view properties.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout())
        initViewModel()
        initPage()

    }


    fun onDeleteClick() {
        StatsCore.a(this, CLICK_PAGE_CLEAN_TENCENT_DELETE)
        fileListHandle.delete()
    }

    // The back button and the edit buttons are mutually exclusive: showing one set hides the
    // other.
    private fun showViewVisibility(isShow: Boolean) {
        if (isShow) {
            tv_cancel.visibility = View.VISIBLE
            tv_delete.visibility = View.VISIBLE
            iv_back.visibility = View.GONE
        } else {
            tv_cancel.visibility = View.GONE
            tv_delete.visibility = View.GONE
            iv_back.visibility = View.VISIBLE
        }
    }
}
