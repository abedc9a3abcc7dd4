package com.base.frame.weigt.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UI kit's XRecyclerView adapter (the kit is not served): one bound holder per data
 * section, sections shown one after another.
 */
public class XRecyclerViewAdapter extends RecyclerView.Adapter<XViewHolder> {
    private List<IViewHolder> holders = new ArrayList<>();
    private List<List> sections = new ArrayList<>();

    public void bindHolder(IViewHolder holder) {
        holders.add(holder);
        sections.add(new ArrayList());
    }

    public void setData(int section, List data) {
        while (sections.size() <= section) {
            sections.add(new ArrayList());
        }
        sections.set(section, data == null ? new ArrayList() : data);
        notifyDataSetChanged();
    }

    public List getData(int section) {
        return section < sections.size() ? sections.get(section) : new ArrayList();
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            if (position < sections.get(i).size()) {
                return i;
            }
            position -= sections.get(i).size();
        }
        return 0;
    }

    @Override
    public XViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IViewHolder holder = holders.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(holder.getLayout(), parent, false);
        return holder.create(view, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(XViewHolder holder, int position) {
        for (List section : sections) {
            if (position < section.size()) {
                holder.onBindData(section.get(position));
                return;
            }
            position -= section.size();
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (List section : sections) {
            count += section.size();
        }
        return count;
    }
}
