package com.base.frame.weigt;

import android.util.SparseArray;
import android.view.View;

/**
 * Stand-in for the UI kit's list row view cache (the kit is not served): views found by id are kept
 * in a SparseArray in the row's tag.
 */
public class XBaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<>();
            convertView.setTag(views);
        }
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
