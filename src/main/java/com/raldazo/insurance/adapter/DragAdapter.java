/*
 * Binds a list of menu entries, each a map, to a grid of recycled cells, showing each map's
 * "item_image" drawable id and "item_text" label. A drag grid drives it through the
 * DragGridBaseAdapter calls: setHideItem marks the cell under the finger as invisible, and
 * reorderItems moves an entry within the list. Both calls end in notifyDataSetChanged so the grid
 * redraws. The list is the caller's own, so reorders change it in place.
 */
package com.raldazo.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.insurance.R;
import com.raldazo.insurance.commonui.DragGridBaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Personal menu grid: each entry has "item_image" (drawable id) and "item_text". Entries can be
 * reordered by dragging; the dragged one is hidden while it moves.
 */
public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {

	private Context mContext = null;
	/**
	 * The constructor stores the caller's list by reference, and every count, lookup and move
	 * reads or changes that same list.
	 */
	private List<HashMap<String, Object>> mData = null;
	/** Position drawn invisible, -1 for none. */
	private int mHidePosition = -1;

	public DragAdapter(Context context, List<HashMap<String, Object>> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an entry's id changes whenever it is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_personal_menu_item, parent, false);
			holder = new ViewHolder();
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.textview_name = (TextView) convertView.findViewById(R.id.textview_name);
			// The holder rides in the tag so a recycled cell skips the findViewById lookups on
			// later binds.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> item = mData.get(position);
		// item_image must hold an Integer resource id and item_text must be non-null, or the
		// unboxing or the toString call throws.
		holder.img_icon.setImageResource((Integer) item.get("item_image"));
		holder.textview_name.setText(item.get("item_text").toString());
		// Visibility is set on both branches because a recycled cell may still be INVISIBLE from
		// the position it showed before.
		convertView.setVisibility(position == mHidePosition ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	/**
	 * Moves the entry at oldPosition to newPostion, shifting the ones between. A hidden entry
	 * stays hidden at its new place.
	 */
	@Override
	public void reorderItems(int oldPosition, int newPostion) {
		// The same position or an index outside the list changes nothing and skips the redraw;
		// with 5 entries, reorderItems(2, 5) is ignored.
		if (oldPosition == newPostion || oldPosition < 0 || newPostion < 0
				|| oldPosition >= mData.size() || newPostion >= mData.size()) {
			return;
		}
		// Removing first and inserting second shifts the entries in between: for A B C D,
		// reorderItems(0, 2) gives B C D and then B C A D.
		HashMap<String, Object> moved = mData.remove(oldPosition);
		mData.add(newPostion, moved);
		if (mHidePosition == oldPosition) {
			mHidePosition = newPostion;
		}
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		ImageView img_icon;
		TextView textview_name;
	}
}
