/*
 * Caches child views per id in a SparseArray, so each findViewById runs once per holder and rows
 * that the RecyclerView reuses skip the search.
 */
package com.tencent.clean.category.adapt;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * A view holder that finds its child views by id and caches them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked: the type the caller assigns to must match the view, or a
     * ClassCastException is thrown at that assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public void setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
    }

    public void setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }

    /**
     * Needs a CompoundButton, such as a CheckBox, at that id.
     */
    public void setChceked(int id, boolean checked) {
        CompoundButton view = getView(id);
        view.setChecked(checked);
    }
}
