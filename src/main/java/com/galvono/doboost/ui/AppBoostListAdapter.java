/*
 * Each row shows one AppBoostBean. The check box writes straight into the bean's ProcessModel and
 * then reports the new state to the ItemCheckCallback, so the model list and the screen share the
 * checked flags.
 */
package com.galvono.doboost.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.xboost.R;
import com.galvono.doboost.base.utils.StringUtils;
import com.galvono.doboost.logic.processengine.ProcessModel;
import com.galvono.doboost.ui.bean.AppBoostBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the process list: icon, name, memory and a check box bound to the process model.
 */
public class AppBoostListAdapter extends BaseAdapter {
    private Context mContext;
    private List<AppBoostBean> mAppList = new ArrayList<AppBoostBean>();
    private ItemCheckCallback mItemCheckCallback;

    public AppBoostListAdapter(Context context) {
        mContext = context;
    }

    public void setAppList(List<AppBoostBean> appList) {
        // Only swaps the list reference, and the caller's list is used rather than copied. The
        // adapter calls no notifyDataSetChanged itself.
        mAppList = appList;
    }

    public void setItemCheckCallback(ItemCheckCallback callback) {
        mItemCheckCallback = callback;
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view, and every row is then rebound
            // in full below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.boost_app_list_item, parent, false);
        }
        AppBoostBean bean = mAppList.get(position);
        final ProcessModel model = bean.getmProcessModel();
        ((ImageView) convertView.findViewById(R.id.boost_app_icon)).setImageDrawable(bean.getmIcon());
        ((TextView) convertView.findViewById(R.id.boost_app_name)).setText(bean.getmAppName());
        ((TextView) convertView.findViewById(R.id.app_memory_text)).setText(StringUtils.returnChangeUnitMemorySize(model.getMemory()));
        // The no-boost hint shows for packages the scan found in use, that is, with a suggestion
        // other than 0.
        convertView.findViewById(R.id.is_suggest_no_boost_text).setVisibility(model.getCleanSuggest() != 0 ? View.VISIBLE : View.GONE);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.app_check_box);
        // setChecked runs before the listener is attached. An OnClickListener fires only on user
        // clicks, so rebinding never reports to the callback.
        checkBox.setChecked(model.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time of the click the box has already toggled, so isChecked is the new
                // state. setItemCheckCallback must have been called first.
                model.setChecked(checkBox.isChecked());
                mItemCheckCallback.pressCheck(checkBox.isChecked());
            }
        });
        return convertView;
    }

    public interface ItemCheckCallback {
        void pressCheck(boolean checked);
    }
}
