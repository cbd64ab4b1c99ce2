/*
 * Base class for list adapters: the subclass supplies only convert, which fills a row from its
 * item, while this class inflates one layout for every row and reports the item count from the
 * held list.
 */
package com.tencent.clean.category.adapt;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list of items, each shown with one layout and bound in convert.
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> mData;
    protected Context mContext;
    protected Resources mResources;
    protected OnRecyclerViewItemClickListener mListener;
    private final int mLayoutId;

    public BaseAdapter(int layoutId) {
        mLayoutId = layoutId;
    }

    /**
     * Keeps the caller's list by reference and does not notify the RecyclerView, so callers must
     * notify it after changing the data.
     */
    public void setData(List<T> data) {
        mData = data;
    }

    public T getData(int position) {
        return mData.get(position);
    }

    public void setItemClickListner(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    protected abstract void convert(VH holder, T item);

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // mResources is filled when the first row is created, so subclasses see it as null until
        // then.
        mResources = parent.getContext().getResources();
        // attachToRoot is false because the RecyclerView adds the row itself; parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter may be attached before setData is called.
        return mData == null ? 0 : mData.size();
    }

    public interface OnRecyclerViewItemClickListener {
        void onMultipeChoiceStart();

        void onMultipeChoice(List<String> fileList);

        void onMultipeChoiceCancel();

        void onItemClick(int position);
    }
}
