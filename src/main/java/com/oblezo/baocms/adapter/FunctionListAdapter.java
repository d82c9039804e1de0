/*
 * List variant of FunctionAdapter for the account tab's menus. Labels come through the constructor
 * and icons through setImages, and setTips gives an optional text per row, shown on the right.
 */
package com.oblezo.baocms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.baocms.R;

import java.util.List;

/**
 * A menu list of the account tab: a row per label with its icon and, on the right, the row's tip.
 */
public class FunctionListAdapter extends FunctionAdapter {
    private List<String> tips;

    public FunctionListAdapter(Context context, String[] infos) {
        // Type starts at 0 and can be changed later through setType.
        super(context, 0);
        setInfos(infos);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_function_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.function_list_name)).setText(infos[position]);
        ((ImageView) convertView.findViewById(R.id.function_list_icon)).setImageResource(images[position]);
        // A null list or one shorter than the rows leaves the tip blank: with four tips, row 5
        // shows "". Each row's text is set every time, so a recycled row never keeps an old tip.
        String tip = tips != null && position < tips.size() ? tips.get(position) : null;
        ((TextView) convertView.findViewById(R.id.function_list_tip)).setText(tip == null ? "" : tip);
        return convertView;
    }
}
