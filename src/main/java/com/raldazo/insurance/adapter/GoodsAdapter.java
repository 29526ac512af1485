/*
 * Builds rows of two kinds. Type 0 is a padded LinearLayout showing one fixed drawable, and type 1
 * is a UnitGridView filled from a GoodsDataset's title, unit id and item list, using the padding
 * and spacings given to the constructor. One listener object is attached to every grid. Tapping an
 * item, or a title with a non-empty id, starts GoodsListActivity with that id as the category id.
 * initBasicComponent makes the holder for the row's type, and bindData casts it back and fills it.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldazo.insurance.R;
import com.raldazo.insurance.activity.GoodsListActivity;
import com.raldazo.insurance.commonui.GridUnitModel;
import com.raldazo.insurance.commonui.UnitGoodsDataSet;
import com.raldazo.insurance.commonui.UnitGridView;
import com.raldazo.insurance.dataset.GoodsDataset;
import com.raldazo.insurance.lib.adapter.SmartAbstractCacheItem;
import com.raldazo.insurance.lib.adapter.SmartAdapter;
import com.raldazo.insurance.lib.adapter.SmartAttribute;
import com.raldazo.insurance.lib.adapter.SmartCacheItem;
import com.raldazo.insurance.utils.DensityUtil;
import com.raldazo.insurance.utils.SmartRunActivity;

import java.util.List;

@SuppressWarnings({
        "rawtypes", "unchecked"
})
public class GoodsAdapter extends SmartAdapter<SmartAttribute> {
    private Context mContext = null;
    
    // While true, every click is logged at error level together with the clicked id.
    private final boolean DEBUG = true;
    private final String TAG    = "GoodsAdapter";
    
    // padding, horizontal_spacing and vertical_spacing are stored unchanged and passed to each
    // UnitGridView in bindData; their unit is whatever setDataResource expects.
    public GoodsAdapter(Context context, List<SmartAttribute> elements, int padding, int horizontal_spacing, int vertical_spacing) {
        super(elements);
        mContext = context;
        mLeftWidth = padding;
        mHorizontalSpacing = horizontal_spacing;
        mVerticalSpacing = vertical_spacing;
    }
    
    // These initializers run before the constructor body even though they appear after it, so the
    // zeros do not overwrite the constructor's values.
    private int mLeftWidth          = 0;
    private int mHorizontalSpacing  = 0;
    private int mVerticalSpacing    = 0;
    
    // Holder for type 1 rows, where the grid itself is the row view.
    private static class ViewHolder extends SmartAbstractCacheItem {
        public UnitGridView<GridUnitModel> unitGridView = null;
        
        public ViewHolder(UnitGridView<GridUnitModel> view) {
            unitGridView = view;
        }
        
        @Override
        public View getView() {
            return unitGridView;
        }
    }
    
    // Opens the goods list for one category. The id travels under the RUN_KEY_GOOD_CATEGORY_ID
    // extra, and the launch goes through SmartRunActivity with the adapter's context.
    private void breakToGoodsList(String cid) {
        Intent intent = new Intent(mContext, GoodsListActivity.class);
        intent.putExtra("RUN_KEY_GOOD_CATEGORY_ID", cid);
        SmartRunActivity.startActivity(mContext, intent);
    }
    
    // All grids share one listener instance, so it keeps no per-row state and works only from the
    // ids passed into each callback.
    private final UnitGridView.OnUnitGridListener mOnUnitGridListener = new UnitGridView.OnUnitGridListener() {
                                                                          @Override
                                                                          public void onClickUnitItem(
                                                                                  GridUnitModel mUnitData,
                                                                                  List<SmartAttribute> subItemData) {
                                                                              // Every unit in these grids must be a
                                                                              // UnitGoodsDataSet, or this cast throws. Its itemID
                                                                              // is used as the category id without an emptiness
                                                                              // check.
                                                                              UnitGoodsDataSet model = (UnitGoodsDataSet) mUnitData;
                                                                              if (DEBUG) {
                                                                                  Log.e(TAG,
                                                                                          TAG
                                                                                                  + " , unitId : "
                                                                                                  + model.itemID);
                                                                              }
                                                                              breakToGoodsList(model.itemID);
                                                                          }
                                                                          
                                                                          @Override
                                                                          public void onClickTitle(
                                                                                  View view,
                                                                                  String unitId,
                                                                                  List<SmartAttribute> subItemData) {
                                                                              if (DEBUG) {
                                                                                  Log.e(TAG,
                                                                                          TAG
                                                                                                  + " , unitId : "
                                                                                                  + unitId);
                                                                              }
                                                                              // TextUtils.isEmpty is true for both null and empty
                                                                              // ids, so in either case a title tap does nothing.
                                                                              if (!TextUtils
                                                                                      .isEmpty(unitId)) {
                                                                                  breakToGoodsList(unitId);
                                                                              }
                                                                          }
                                                                      };
    
    @Override
    public void bindData(View convertView, ViewGroup group, SmartCacheItem cacheView,
            SmartAttribute dataValue, int position) {
        // The cast runs before the type switch, so items of every type, including type 0, must be
        // GoodsDataset instances.
        GoodsDataset dataset = (GoodsDataset) dataValue;
        
        switch (dataValue.getDataType()) {
            case 0:
                // Type 0 rows show the same fixed image whatever the item holds, so nothing is
                // bound beyond the holder cast.
                ViewHolderIMG imgHolder = (ViewHolderIMG) cacheView;
                break;
            
            case 1:
                ViewHolder viewHolder = (ViewHolder) cacheView;
                viewHolder.unitGridView.setTitle(dataset.title);
                viewHolder.unitGridView.setUnitID(dataset.unitID);
                // The title is passed again together with the items, the stored padding and both
                // spacings.
                viewHolder.unitGridView.setDataResource(dataset.title, dataset.data, mLeftWidth,
                        mHorizontalSpacing, mVerticalSpacing);
                // Setting the listener on every bind puts the same shared instance back each time.
                viewHolder.unitGridView.setOnUnitGridListener(mOnUnitGridListener);
                break;
            default:
                break;
        }
    }
    
    @Override
    public Object initBasicComponent(View convertView, ViewGroup group, SmartCacheItem cacheView,
            SmartAttribute dataValue, int position) {
        // Declared as SmartCacheItem so that either holder class fits; types other than 0 and 1
        // return null.
        SmartCacheItem holder = null;
        switch (dataValue.getDataType()) {
            case 0:
                holder = new ViewHolderIMG(getImageContainer(mContext));
                // The tag marks the holder with the data type it was built for.
                holder.setTag(0);
                break;
            
            case 1:
                holder = new ViewHolder(new UnitGridView<GridUnitModel>(mContext));
                holder.setTag(1);
                break;
        }
        return holder;
    }
    
    // The parameter shadows the field of the same name, and the only caller shown passes that
    // field.
    private LinearLayout getImageContainer(Context mContext) {
        LinearLayout container = new LinearLayout(mContext);
        // The container gets AbsListView.LayoutParams because it becomes a list row itself, while
        // the image inside gets LinearLayout params because its parent is the LinearLayout.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView img = new ImageView(mContext);
        img.setLayoutParams(imgParams);
        // The drawable is decoded into a new bitmap each time a container is built, and FIT_XY
        // stretches it to fill the image view in both directions.
        img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.demo_goods));
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(img);
        // 设置布局padding
        container.setPadding(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10),
                DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10));
        container.setLayoutParams(params);
        return container;
    }
    
    // Holder for type 0 rows, wrapping the image container built by getImageContainer.
    private static class ViewHolderIMG extends SmartAbstractCacheItem {
        private View view = null;
        
        public ViewHolderIMG(View view) {
            this.view = view;
        }
        
        @Override
        public View getView() {
            return view;
        }
    }
}
