/*
 * Shows the files of one directory that match a set of suffixes, in a RecyclerView backed by
 * DocListAdapter and fed by the dataList LiveData of a fragment-scoped TencentViewModel.
 * Long-press multi-selection is reported to the host through the onEditMode callback. Deletion
 * opens a dialog, and a later DeletedEvent on RxBus removes the selected paths from the list. Call
 * order matters: onCreateView creates the view model, onViewCreated builds the adapter, and only
 * then may addEditModeListener run.
 */
package com.tencent.clean.category

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bus.RxBus
import com.clean.filemanager.event.DeletedEvent
import com.tencent.clean.R
import com.tencent.clean.category.adapt.BaseAdapter
import com.tencent.clean.category.adapt.DocListAdapter
import com.tencent.clean.category.utils.TencentFileUtil

import io.reactivex.disposables.CompositeDisposable

import java.io.File

class TencentNormalListFragment : Fragment(), FileListHandle {

    var TAG = "TencentDocFragment"

    private lateinit var viewModel: TencentViewModel

    private lateinit var mAdapter: DocListAdapter

    private lateinit var mCompositeDisposable: CompositeDisposable

    lateinit var onEditMode: (isEdit: Boolean) -> Unit

    // True while this page is visible and its list has items
    private fun isOperable() = userVisibleHint && (viewModel.dataList.value?.size
            ?: 0) > 0

    /**
     * Writes into mAdapter, which is lateinit and first assigned in initPage, so this must be
     * called after onViewCreated. The same callback is handed to the adapter so that it can switch
     * edit mode itself.
     */
    override fun addEditModeListener(onEditMode: (isEdit: Boolean) -> Unit) {
        this.onEditMode = onEditMode
        this.mAdapter.onEditMode = this.onEditMode
    }

    override fun cancel() {
        clearSelections()
    }

    /**
     * Does nothing on a hidden page or an empty list. Otherwise it clears the adapter's selection
     * and tells the host that edit mode has ended, which needs onEditMode to be set already.
     */
    fun clearSelections() {
        if (isOperable()) {
            mAdapter.clearSelections()
            this.onEditMode(false)
        }
    }

    override fun selectAll() = mAdapter.setAllSelections()

    fun updatePage() {
    }

    /**
     * Only opens the confirmation dialog with the selected paths. The list itself shrinks later,
     * in the DeletedEvent handler in initPage.
     */
    override fun delete() {
        val fileList = mAdapter.getSelectedFilesPath().toTypedArray()
        DeleteFilesDialog.instantiate(fileList).show(this.activity?.fragmentManager, TAG)
    }

    companion object {
        /**
         * Puts dstDir and suffix into the arguments bundle; initViewModel checks for it and
         * initPage reads both keys back.
         */
        fun getInstance(dstDir: String, suffix: Array<String>): TencentNormalListFragment {
            val f = TencentNormalListFragment()
            val b = Bundle()
            b.putString("dstDir", dstDir)
            b.putStringArray("suffix", suffix)
            f.arguments = b
            return f
        }
    }

    fun isLongClick(): Boolean = mAdapter.isEditMode

    fun layoutId() = R.layout.tencent_fragment_list

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view model is created here so that it exists before onViewCreated calls initPage,
        // which observes it.
        val v = inflater.inflate(layoutId(), null)
        initViewModel()
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPage()
    }

    fun initViewModel() {
        if (arguments == null) return

        // Scoping to this fragment gives each page instance its own list.
        viewModel = ViewModelProviders.of(this@TencentNormalListFragment).get(TencentViewModel::class.java)
    }

    fun initPage() {
        val loading = TencentLoading.instantiate()
        // The loading dialog is dismissed at the first list delivery in the observer below.
        if (!userVisibleHint) {
            loading.show(fragmentManager)
        }

        mAdapter = DocListAdapter(this@TencentNormalListFragment.activity!!)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this@TencentNormalListFragment.context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter


        // Each emission replaces the adapter's data with a mutable copy and redraws every row. A
        // null or empty list also reveals the empty layout.
        viewModel.dataList.observe(this@TencentNormalListFragment, object : Observer<List<String>> {
            override fun onChanged(list: List<String>?) {
                if (list == null || list.isEmpty()) {
                    val lay = view!!.findViewById<View>(R.id.emptyroot)
                    lay.visibility = View.VISIBLE
                }

                mAdapter.setData(list!!.toMutableList())
                mAdapter.notifyDataSetChanged()
                loading.dismissAllowingStateLoss()
            }
        })
        mAdapter.setItemClickListner(object : BaseAdapter.OnRecyclerViewItemClickListener {
            // Starting or changing a multi-choice both report edit mode on; cancelling reports it
            // off.
            override fun onMultipeChoiceStart() = this@TencentNormalListFragment.onEditMode(true)
            override fun onMultipeChoice(fileList: MutableList<String>) = this@TencentNormalListFragment.onEditMode(true)
            override fun onMultipeChoiceCancel() = this@TencentNormalListFragment.onEditMode(false)

            override fun onItemClick(position: Int) {
                val path = mAdapter.getData(position)
                val file = File(path)
                TencentFileUtil.openFile(this@TencentNormalListFragment.activity!!, file)
            }
        })
        mCompositeDisposable = CompositeDisposable()
        val dirs = arguments!!.getString("dstDir")
        val type = arguments!!.getStringArray("suffix")
        // Starts loading with the stored directory and suffixes; the results reach the screen
        // through the dataList observer.
        viewModel.getData(dirs, type)
        // Only acts on a visible, non-empty page. It copies the current list, removes each
        // selected path once, and posts the result. For example, [a, b, c] with b selected becomes
        // [a, c]. The selected paths are read before cancel clears them.
        mCompositeDisposable.add(RxBus.getInstance().toObservable(DeletedEvent::class.java).subscribe { data ->
            if (isOperable()) {
                // 更新当前的列表
                val tmpList = mutableListOf<String>().also { it.addAll(viewModel.dataList.value!!) }
                mAdapter.getSelectedFilesPath().forEach { tmpList.remove(it) }

                // 设置界面
                viewModel.dataList.postValue(tmpList)
                if (tmpList.isEmpty()) {
                    val lay = view!!.findViewById<View>(R.id.emptyroot)
                    lay.visibility = View.VISIBLE
                }
                cancel()
            }
        })
        // Registered under this fragment, which is the same key that onDestroy passes to
        // unregister.
        RxBus.getInstance().addSubscription(this, mCompositeDisposable)
    }

    override fun onDestroy() {
        RxBus.getInstance().unregister(this@TencentNormalListFragment)
        super.onDestroy()
    }
}
