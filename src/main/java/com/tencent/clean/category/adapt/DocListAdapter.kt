/*
 * Lists the files of one directory with one row per entry, showing the icon, name, date, and
 * either the size or the child count. Multiple selection is tracked by row position in a
 * SparseBooleanArray. addFiles sets the directory and must run before refresh, which re-reads it,
 * and both sort the list with SortUtils. Clicks, checkbox taps and long presses toggle the
 * selection, turn isEditMode on when the first row is picked and off when the last one is cleared,
 * and report each change through mListener and an EditMode event posted on RxBus.
 */
package com.tencent.clean.category.adapt

import android.content.Context
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView

import com.bus.RxBus
import com.tencent.clean.R
import com.tencent.clean.category.EditMode
import com.tencent.clean.category.utils.IconPreview
import com.tencent.clean.category.utils.SortUtils
import com.tencent.clean.category.utils.TencentFileUtil

import java.io.File
import java.text.DateFormat
import java.util.Locale

class DocListAdapter(context: Context) : BaseAdapter<String, BaseViewHolder>(R.layout.tencent_item_browserlist) {

    /**
     * Uses short date and short time in the device's default locale, for each row's modified time.
     */
    internal var df: DateFormat
    /**
     * The directory being shown. It stays null until addFiles runs, so calling refresh earlier
     * throws on the !! operator.
     */
    private var mPath: String? = null

    // array used to perform multiple selection
    private val selectedItems = SparseBooleanArray()

    var isEditMode: Boolean = false
    lateinit var onEditMode: (Boolean) -> Unit

    fun refresh() {
        mData = TencentFileUtil.listFiles(mPath!!, mContext)

        // A null listing stays null and only the sort is skipped; the view is still notified.
        if (mData != null) {
            SortUtils.sortList(mData!!, mPath)
        }

        notifyDataSetChanged()
    }

    init {
        df = DateFormat.getDateTimeInstance(
            DateFormat.SHORT,
            DateFormat.SHORT, Locale.getDefault()
        )
        mContext = context
    }

    /**
     * Drops every selection, leaves edit mode and posts EditMode(false); mListener is not told
     * here.
     */
    fun clearSelections() {
        //选择模式操作
        selectedItems.clear()
        notifyDataSetChanged()
        isEditMode = false
        RxBus.getDefault().post(EditMode(isEditMode))
    }

    /**
     * selectedItems is left as it is, so any stored positions now refer to whichever paths sit at
     * those indices.
     */
    override fun setData(data: List<String>) {
        mData = data
        notifyDataSetChanged()
    }


    /**
     * Marks every row from 0 to itemCount - 1 and enters edit mode, reporting the paths to
     * mListener but posting no EditMode event.
     */
    fun setAllSelections() {
        for (i in 0 until itemCount) {
            selectedItems.put(i, true)
        }

        isEditMode = true
        mListener.onMultipeChoice(getSelectedFilesPath())
        notifyDataSetChanged()
    }

    /**
     * Paths come out in ascending position order, because SparseBooleanArray keeps its keys
     * sorted.
     */
    fun getSelectedFilesPath(): List<String> {
        val items = getSelectedItems()
        return items.map { getData(it) }
    }

    /**
     * Only true entries are ever stored, since toggleSelection deletes instead of writing false,
     * so the size is the number of selected rows.
     */
    fun getSelectedItemCount(): Int {
        return selectedItems.size()
    }

    fun getSelectedItems(): List<Int> {
        val items = ArrayList<Int>(selectedItems.size())
        for (i in 0 until selectedItems.size()) {
            items.add(selectedItems.keyAt(i))
        }

        return items
    }

    /**
     * Example: toggling position 4 twice first stores 4 as true and then deletes key 4, so the
     * count goes from 1 back to 0.
     */
    fun toggleSelection(pos: Int) {
        //选择模式操作
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos)
        } else {
            selectedItems.put(pos, true)
        }
        notifyItemChanged(pos)
    }

    override fun convert(holder: BaseViewHolder, path: String) {
        val file = File(path)
        holder.setVisibility(R.id.dateview, View.VISIBLE)
        IconPreview.getFileIcon(
            file,
            holder.getView<ImageView>(R.id.row_image)
        )

        // Files show their size. Directories show how many entries listing them returns, 0 when
        // the listing is null, and hide the expand arrow while in edit mode.
        if (!file.isDirectory) {
            holder.setVisibility(R.id.iv_expand, View.GONE)
            holder.setText(
                R.id.bottom_view,
                TencentFileUtil.formatFileSize(file.length())
            )
        } else {
            if (isEditMode) {
                holder.setVisibility(R.id.iv_expand, View.GONE)
            } else {
                holder.setVisibility(R.id.iv_expand, View.VISIBLE)
            }
            val nums =
                TencentFileUtil.listFiles(file.path, mContext)?.size ?: 0
            holder.setText(R.id.bottom_view, nums.toString() + mResources.getString(R.string.tencent_files))
        }

        holder.setText(R.id.top_view, file.name)
        holder.setText(R.id.dateview, df.format(file.lastModified()))

        // The three listeners below capture this bind-time position rather than reading it again
        // when clicked.
        val position = holder.layoutPosition

        if (selectedItems.get(position, false)) {
            // item is selected
            holder.setChceked(R.id.iv_check,true)
        } else {
            // item is not selected
            holder.setChceked(R.id.iv_check,false)
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // In edit mode a tap toggles the row. Clearing the last selected row leaves edit
                // mode and tells mListener; outside edit mode the tap goes to onItemClick.
                if (isEditMode) {
                    toggleSelection(position)
                    if (getSelectedItemCount() <= 0) {
                        isEditMode = false
                        clearSelections()
                        mListener.onMultipeChoiceCancel()
                        RxBus.getDefault().post(EditMode(isEditMode))
                    }
                    notifyDataSetChanged()
                } else {
                    // item is not in selection mode, handle item on click
                    mListener.onItemClick(position)
                }
            }
        })

        // Example: with nothing selected, tapping row 2 makes the count 1, so edit mode starts and
        // onMultipeChoiceStart fires once. Tapping row 5 next only adds it. Untapping both brings
        // the count to 0 and cancels edit mode.
        holder.getView<View>(R.id.iv_check).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleSelection(position)
                if (getSelectedItemCount() > 0) {
                    if (!isEditMode) {
                        isEditMode = true
                        mListener.onMultipeChoiceStart()
                        RxBus.getDefault().post(EditMode(isEditMode))
                    }
                } else {
                    isEditMode = false
                    mListener.onMultipeChoiceCancel()
                    RxBus.getDefault().post(EditMode(isEditMode))
                }
                notifyDataSetChanged()
            }
        })


        // Works like the checkbox tap, but also sends the current selected paths through
        // onMultipeChoice after every toggle.
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // select item on long click
                toggleSelection(position)
                if (getSelectedItemCount() > 0) {
                    if (!isEditMode) {
                        isEditMode = true
                        mListener.onMultipeChoiceStart()
                        RxBus.getDefault().post(EditMode(isEditMode))
                    }
                } else {
                    isEditMode = false
                    mListener.onMultipeChoiceCancel()
                    RxBus.getDefault().post(EditMode(isEditMode))
                }
                mListener.onMultipeChoice(getSelectedFilesPath())
                notifyDataSetChanged()
                // Returning true consumes the long press, so lifting the finger does not click too.
                return true
            }
        })
    }

    /**
     * Records the directory that refresh will re-read later, then loads and sorts its listing.
     */
    fun addFiles(path: String) {
        mPath = path
        mData = TencentFileUtil.listFiles(path, mContext)

        if (mData != null) {
            SortUtils.sortList(mData!!, path)
        }

        notifyDataSetChanged()
    }
}
