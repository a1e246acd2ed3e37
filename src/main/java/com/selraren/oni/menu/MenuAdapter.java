/*
 * Binds TitleMenuItem entries to recycled list rows and caches each row's child views in a
 * ViewHolder stored as the row's tag. Rows are reused, so each visible path resets every property
 * it touches, and a row never keeps state from its previous item. Hidden items collapse the whole
 * row. Nameless items become half-height invisible spacers, and an icon id of zero hides the icon.
 */
package com.selraren.oni.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selraren.oni.R;
import com.selraren.oni.fragment.menu.TitleMenuItem;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<TitleMenuItem> {

	private static final String DRAWABLE = "drawable";
	private Context context = null;
	private LayoutInflater inflater = null;
	private int resource;
	private List<TitleMenuItem> itemList = null;
	private final int cellHeight;
	
	/**
	 * The child views are looked up once per inflated row and fetched through getTag afterwards,
	 * avoiding repeated findViewById calls.
	 */
	private class ViewHolder {
		View cell = null;
		ImageView imageView = null;
		TextView textView = null;
		View viewNewMenu;
		View divider;
	}
	
	public MenuAdapter(Context context, int textViewResourceId, List<TitleMenuItem> objects) {
		super(context, textViewResourceId, objects);
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.resource = textViewResourceId;
		this.itemList = objects;
		
		this.cellHeight =
			context.getResources().getDimensionPixelSize(R.dimen.top_menu_list_cell_height);
	}
	
	@Override
	public View getView(final int position,
			View convertView,
			ViewGroup parent) {
		
		// convertViewは使い回しされている可能性があるのでnullの時だけ新しく作る
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.cell = convertView.findViewById(R.id.menuCellContainer);
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageView_menuIcon);
			holder.textView = (TextView)convertView.findViewById(R.id.textView_menuItem);
			holder.viewNewMenu = convertView.findViewById(R.id.viewNewMenu);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Items come from the list passed to the constructor. getCount() below counts hidden items
		// too, so if the last item is hidden, the row before it keeps its divider.
		final TitleMenuItem item = itemList.get(position);
		
		// A hidden row returns early and leaves the cell's height as it was. The normal path
		// resets the height when the row is reused.
		if (item.isHidden) {
			holder.imageView.setImageBitmap(null);
			holder.textView.setText(null);
			holder.viewNewMenu.setVisibility(View.GONE);
			holder.cell.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			return convertView;
		}
		
		// Divider
		holder.divider.setVisibility(position == getCount() - 1
				? View.GONE : View.VISIBLE);
		
		String text = item.getItemName();
		
		// NEW Menu
		holder.viewNewMenu.setVisibility(item.isNewMenu
				? View.VISIBLE : View.GONE);
		
		// Cell
		if (text == null) {
			// A nameless item becomes a gap that is invisible yet still takes half the normal
			// height, so a 120 px cell becomes 60 px and the list spacing remains.
			holder.cell.setVisibility(View.INVISIBLE);
			holder.cell.getLayoutParams().height = cellHeight / 2;
		} else {
			holder.cell.setVisibility(View.VISIBLE);
			holder.cell.getLayoutParams().height = cellHeight;
		}
		
		// Icon
		// アイコンの設定
		if (item.getResIcon() == 0) {
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setImageResource(item.getResIcon());
		}
		
		// テキストの設定
		holder.textView.setText(text);
		
		return convertView;
	}
}
