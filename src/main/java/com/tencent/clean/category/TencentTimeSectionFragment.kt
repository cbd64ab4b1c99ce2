/*
 * Shows the files of one directory, filtered by suffix, as a grid of sections, and carries out the
 * list actions that FileListHandle asks for. getInstance stores the directory and suffixes in the
 * arguments. onCreateView inflates the layout and gets the view model. onViewCreated then calls
 * initPage, which wires the adapter, observes the view model's path list and starts the load. Each
 * path list is turned into section nodes in the background and then shown. While the page is
 * visible it listens on RxBus for DeletedEvent, and it removes the adapter's selected items when
 * one arrives.
 */
package com.tencent.clean.category

import android.arch.lifecycle.ViewModelProviders
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bus.RxBus
import com.chad.library.adapter.base.entity.node.BaseNode
import com.clean.filemanager.event.DeletedEvent
import com.tencent.clean.R
import com.tencent.clean.category.adapt.Picture2Adapter
import com.tencent.clean.category.utils.SectionDataConverter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class TencentTimeSectionFragment : Fragment(), FileListHandle {
    val TAG = "TencentPicFragment"
    private lateinit var mCompositeDisposable: CompositeDisposable
    /**
     * This is set only through addEditModeListener, and reading it before that call throws.
     */
    lateinit var onEditMode: (Boolean) -> Unit

    /**
     * This gates the DeletedEvent handler, so only the page the user is looking at removes its
     * selection.
     */
    private fun isOperable(): Boolean {
        return userVisibleHint
    }

    override fun addEditModeListener(onEditMode: (Boolean) -> Unit) {
        this.onEditMode = onEditMode
        expandableAdapter.onEditMode = this.onEditMode
    }

    override fun cancel() {
        expandableAdapter.togleAll(false)
    }

    /**
     * The dialog gets the selected files, but the adapter drops them only when a DeletedEvent
     * arrives on RxBus.
     */
    override fun delete() {
        DeleteFilesDialog.instantiate(
            expandableAdapter.getSelectFileList().toTypedArray()
        ).show(activity?.fragmentManager, TAG)
    }

    private lateinit var viewModel: TencentViewModel

    /**
     * The adapter is created with the fragment, so the FileListHandle calls can reach it before
     * the view exists.
     */
    private var expandableAdapter = Picture2Adapter()
    private var dataList: ArrayList<BaseNode> = arrayListOf()
    fun initPage() {
        // The grid has four columns and scrolls vertically.
        view!!.findViewById<RecyclerView>(R.id.egv).layoutManager =
            GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.egv).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.egv).adapter = expandableAdapter
        val tencentLoading: TencentLoading = TencentLoading.instantiate()

        // The loading dialog is shown only while userVisibleHint is false. Any exception from show
        // is printed and ignored, and each delivered node list dismisses the dialog.
        if (!userVisibleHint) {
            try {
                tencentLoading.show(getFragmentManager())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        expandableAdapter.setEmptyView(R.layout.tencent_empty_layout)
        // The fragment is the lifecycle owner, and each list the view model posts starts a new
        // conversion pipeline.
        viewModel.dataList.observe(this, Observer { list ->
            // Convert the paths into section nodes off the main thread, then refresh the adapter
            Observable.create<List<String>> {
                it.onNext(list!!)
            }.observeOn(Schedulers.io())
                .map { SectionDataConverter.convertToNodeList(list!!.toList()) }
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { it.printStackTrace() }
                .subscribe { nodes ->
                    // Each emission replaces the sections on the main thread instead of adding to
                    // them; the result appears at least one second after the list arrives. The
                    // adapter gets a copy, so clearing dataList on the next emission leaves the
                    // shown items intact.
                    dataList.clear()
                    dataList.addAll(nodes)
                    expandableAdapter.setList(dataList.toMutableList())
                    expandableAdapter.notifyDataSetChanged()
                    tencentLoading.dismissAllowingStateLoss()
                }
        })
        // These keys match the ones getInstance writes, and missing arguments throw through !!.
        var dstDir = arguments!!.getString("dstDir")
        var suffix = arguments!!.getStringArray("suffix")
        // Loading starts only after the observer is registered, so the result reaches the adapter
        // through dataList.
        viewModel.getData(dstDir, suffix)
    }


    fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get<TencentViewModel>(
            TencentViewModel::class.java
        )
    }

    fun layoutId(): Int {
        return R.layout.tencent_fragment_section
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(layoutId(), null)
        // The view model is created here so that initPage, which onViewCreated runs next, finds it
        // set.
        initViewModel()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPage()
    }

    companion object {
        fun getInstance(dstDir: String, suffix: Array<String>): TencentTimeSectionFragment {
            val fragment = TencentTimeSectionFragment()
            val bundle = Bundle()
            bundle.putString("dstDir", dstDir)
            bundle.putStringArray("suffix", suffix)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun selectAll() {
        expandableAdapter.togleAll(true)
    }

    /**
     * Each time the page becomes visible, a fresh CompositeDisposable is registered with RxBus
     * under this fragment. Hiding the page unregisters the fragment, which stops deletion
     * handling.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            mCompositeDisposable = CompositeDisposable()
            // Remove the selected items once a deletion has been reported while this page is visible
            mCompositeDisposable.add(
                RxBus.getDefault().toObservable(DeletedEvent::class.java).subscribe {
                    if (isOperable()) {
                        expandableAdapter.deleteSelection()
                    }
                }
            )
            RxBus.getDefault().addSubscription(this, mCompositeDisposable)
        } else {
            RxBus.getDefault().unregister(this)
        }
    }

    override fun onDestroy() {
        // Unregistering here also covers a page that is destroyed while still visible.
        RxBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
