/*
 * Grid view that shows icon-and-label cells built from parallel arrays of names and bitmaps.
 * fillData copies the arrays into an item list and stores the sizes and spacing. makeUiRefresh
 * must then be called to create the adapter on first use and redraw. The adapter sizes each icon
 * and applies the inner top and bottom padding at bind time. Item taps report the position and the
 * item to the listener, and cells come from one layout whose root must be a RelativeLayout.
 */
package com.raldazo.insurance.commonui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 获取GridView自定义View
 */
public class UniversalGridLayout extends ExpandGridView {

    /**
     * @Description: 设置每个Item格子点击事件处理监听器
     */
    public interface OnUniversalGridItemClickListener {
        void onClickItem(int position, GridItemData data);
    }

    /**
     * Read at bind time, so changes show after the next refresh. When both are 0, the cell
     * layout's own padding is kept.
     */
    private int mInnerGridLayoutPaddingTop = 0;
    private int mInnerGridLayoutPaddingBottom = 0;

    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * Stored by fillData but handed to the adapter only when the adapter is first created.
     */
    private int imgWidth;
    private int imgHeight;

    private OnUniversalGridItemClickListener listener = null;

    private GridAdapter mGridAdapter = null;

    private ArrayList<SmartAttribute> mGridData = null;

    /**
     * 设置Item的顶部内边距
     *
     * @param padding
     */
    public void setInnerGridLayoutPaddingTop(int padding) {
        mInnerGridLayoutPaddingTop = padding;
    }

    /**
     * 设置Item的底部内边距
     *
     * @param padding
     */
    public void setInnserGridLayoutPaddingBottom(int padding) {
        mInnerGridLayoutPaddingBottom = padding;
    }

    public UniversalGridLayout(Context context) {
        super(context);
        initAll();
    }

    public UniversalGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAll();
    }

    /**
     * 初始化View
     */
    private void initAll() {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (listener != null) {
                    // The adapter's items are GridItemData objects, as built in fillData.
                    listener.onClickItem(position, (GridItemData) parent.getAdapter().getItem(position));
                }
            }
        });

        // A transparent selector hides the default press highlight.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setOnUniversalGridItemClickListener(OnUniversalGridItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 填充数据
     *
     * @param itemNames         属性项名称数组
     * @param bitmaps           属性值bitmap数组
     * @param horizontalSpacing 水平间距
     * @param verticalSpacing   垂直间距
     * @param imgWidth          Icon宽度
     * @param imgHeight         Icon高度
     */
    public void fillData(String[] itemNames, Bitmap[] bitmaps, int horizontalSpacing, int verticalSpacing, int imgWidth, int imgHeight) {
        // A null array or an empty names array leaves the current data untouched.
        if (itemNames == null || bitmaps == null || itemNames.length == 0) {
            return;
        }
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        // The list is cleared and refilled in place rather than replaced.
        if (mGridData == null) {
            mGridData = new ArrayList<SmartAttribute>();
        } else if (mGridData.size() > 0) {
            mGridData.clear();
        }

        // Only indexes present in both arrays become items. For example, 5 bitmaps and 3 names
        // give 3 items, and names beyond the bitmap count are dropped as well.
        for (int i = 0; i < bitmaps.length; i++) {
            if (i < itemNames.length) {
                GridItemData item = new GridItemData();
                item.bitmap = bitmaps[i];
                item.setData(itemNames[i]);
                mGridData.add(item);
            }
        }
    }

    /**
     * 刷新UI
     */
    public final void makeUiRefresh() {

        // Nothing happens until fillData has stored at least one batch.
        if (mGridData != null) {
            // Icon sizes and spacing are applied only when the adapter is first built; values from
            // later fillData calls are not picked up.
            if (mGridAdapter == null) {
                mGridAdapter = new GridAdapter(mGridData, imgWidth, imgHeight);
                setAdapter(mGridAdapter);
                // A value of -1 keeps the grid's current spacing.
                if (verticalSpacing != -1) {
                    setVerticalSpacing(verticalSpacing);
                }
                if (horizontalSpacing != -1) {
                    setHorizontalSpacing(horizontalSpacing);
                }
            }
            mGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @Description: 自定义GridAdapter
     */
    private class GridAdapter extends SmartAdapter<SmartAttribute> {
        private LinearLayout.LayoutParams params = null;

        private int imgWidth = -1;
        private int imgHeight;

        public GridAdapter(List<SmartAttribute> dataSource, int imgWidth, int imgHeight) {
            super(dataSource);
            this.imgWidth = imgWidth;
            this.imgHeight = imgHeight;
            // A value of -1 in either size leaves the icon with the layout params from its XML.
            if (imgWidth != -1 && imgHeight != -1) {
                params = new android.widget.LinearLayout.LayoutParams(imgWidth,
                        imgHeight);
                params.width = imgWidth;
                params.height = imgHeight;
            }
        }

        @Override
        public void bindData(View convertView, ViewGroup parent,
                             SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
            ViewHolder holder = (ViewHolder) cacheView;
            GridItemData item = (GridItemData) dataValue;

            holder.img_icon.setImageBitmap(item.bitmap);
            // The label text is whatever setData stored, which is a name string from fillData.
            holder.tv_item_name.setText(item.getData().toString());

            if (params != null) {
                holder.img_icon.setLayoutParams(params);
            }

            // Padding is set only when one side is non-zero; otherwise the cell keeps the padding
            // it already has.
            if (mInnerGridLayoutPaddingTop != 0
                    || mInnerGridLayoutPaddingBottom != 0) {
                holder.view.setPadding(0, mInnerGridLayoutPaddingTop, 0,
                        mInnerGridLayoutPaddingBottom);
            }

        }

        @Override
        public Object initBasicComponent(View convertView, ViewGroup parent,
                                         SmartCacheItem cacheView, SmartAttribute dataValue, int position) {
            // Inflated from the grid's own context with no parent; the ViewHolder then casts the
            // root to RelativeLayout.
            return new ViewHolder(LayoutInflater.from(UniversalGridLayout.this.getContext()).inflate(
                    R.layout.gridview_item_index, null));
        }
    }

    /**
     * @Descriptions: 自定义GridItem数据项
     */
    public class GridItemData extends SmartAbstractAttribute {
        /**
         * Icon shown in the cell; the label is stored through setData of the base class.
         */
        public Bitmap bitmap = null;
    }

    /**
     * @Descriptions: 自定义GridAdapter中每个Item的ViewHolder
     */
    private class ViewHolder extends SmartAbstractCacheItem {
        private RelativeLayout view = null;
        public TextView tv_item_name = null;
        public ImageView img_icon = null;

        public ViewHolder(View view) {
            // This cast fails unless the root of the item layout is a RelativeLayout.
            this.view = (RelativeLayout) view;
            tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            img_icon = (ImageView) view.findViewById(R.id.img_icon);
        }

        @Override
        public View getView() {
            return view;
        }

    }
}
