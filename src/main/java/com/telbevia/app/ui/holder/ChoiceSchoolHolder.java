/*
 * create builds an inner ViewHolder that shows getTitle of its item and, on tap, posts the item
 * and finishes the screen. getTitle is the single override point.
 */
package com.telbevia.app.ui.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.frame.weigt.recycle.IViewHolder;
import com.base.frame.weigt.recycle.XViewHolder;
import com.telbevia.app.R;
import com.telbevia.app.ui.entity.SchoolEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * Row in the school picker. Tapping it posts the chosen entity and closes the host screen. The grade and class
 * pickers reuse it with their own row title.
 */
public class ChoiceSchoolHolder extends IViewHolder {

    @Override
    public int getLayout() {
        return R.layout.item_choice_school;
    }

    @Override
    protected XViewHolder create(View contentView, RecyclerView.Adapter adapter) {
        return new ViewHolder(contentView, adapter);
    }

    /**
     * Items must be SchoolEntity here; any other type fails the cast with ClassCastException.
     */
    protected String getTitle(Object itemData) {
        return ((SchoolEntity) itemData).getReal_name();
    }

    /**
     * Inner rather than static, so onBindData calls the enclosing holder's getTitle and picks up a
     * subclass override.
     */
    public class ViewHolder extends XViewHolder<Object> {
        protected TextView tvTitle;

        public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }
        @Override
        protected void initView(View contentView) {
            tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        }
        @Override
        protected void onBindData(final Object itemData) {
            tvTitle.setText(getTitle(itemData));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // EventBus delivers by the item's runtime class, so SchoolEntity, GradeEntity
                    // and ClassEntity reach different subscribers. mContext must be an Activity,
                    // or the cast on the next line throws.
                    EventBus.getDefault().post(itemData);
                    ((Activity)mContext).finish();
                }
            });
        }
    }

}
