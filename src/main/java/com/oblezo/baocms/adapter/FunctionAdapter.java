/*
 * Adapter for the account tab's grid, filled through setInfos and setImages before use; the labels
 * set the item count, and each cell shows the label and icon of its position.
 */
package com.oblezo.baocms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.baocms.R;

/**
 * The account tab's grid: a cell per label with its icon above it (infos and images by index).
 */
public class FunctionAdapter extends BaseAdapter {
    protected Context mContext;
    protected int type;
    /**
     * Empty by default, so before setInfos the grid shows no cells.
     */
    protected String[] infos = new String[0];
    /**
     * Must hold at least as many resource ids as there are labels, since getView reads both arrays
     * at the same position.
     */
    protected int[] images;

    public FunctionAdapter(Context context, int type) {
        this.mContext = context;
        this.type = type;
    }

    public void setInfos(String[] infos) {
        this.infos = infos;
    }

    public void setImages(int[] images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return infos.length;
    }

    @Override
    public Object getItem(int position) {
        return infos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is and only its text and icon are replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_function, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.function_name)).setText(infos[position]);
        ((ImageView) convertView.findViewById(R.id.function_icon)).setImageResource(images[position]);
        return convertView;
    }
}
