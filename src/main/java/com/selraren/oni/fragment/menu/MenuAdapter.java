/*
 * Renders TitleMenuItem rows for the menu ListView using a recycled cell layout. Hidden items
 * collapse to nothing, items without a name become blank half-height spacers, and the rest show an
 * optional icon, the label, a new-item badge and a divider.
 */
package com.selraren.oni.fragment.menu;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selraren.oni.R;
import com.selraren.oni.databinding.ItemMenuCellBinding;

import java.util.List;

/**
 * Keeps its own reference to the list passed to the constructor and reads rows from that list in
 * getView.
 */
public class MenuAdapter extends ArrayAdapter<TitleMenuItem> {
    private LayoutInflater inflater;
    private List<TitleMenuItem> itemList;
    private int cellHeight;

    public MenuAdapter(Context context, List<TitleMenuItem> menuItems) {
        super(context, R.layout.item_menu_cell, menuItems);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemList = menuItems;
        Resources res = context.getResources();
        // The full row height in pixels; spacer rows use half of it, so 96px rows would give 48px
        // spacers.
        cellHeight = res.getDimensionPixelSize(R.dimen.top_menu_list_cell_height);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemMenuCellBinding binding;
        // The cell binding is kept in the view tag, so recycled rows reuse it instead of binding
        // again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_menu_cell, parent, false);
            binding=ItemMenuCellBinding.bind(convertView);
            convertView.setTag(binding);
        }
        else
            binding=(ItemMenuCellBinding)convertView.getTag();

        TitleMenuItem item = itemList.get(position);
        // Hidden rows still take a position but collapse to zero height. Icon and text are cleared
        // so that a recycled cell shows nothing left over from an earlier row.
        if (item.isHidden) {
            binding.imageViewMenuIcon.setImageBitmap(null);
            binding.textViewMenuItem.setText(null);
            binding.viewNewMenu.setVisibility(View.GONE);
            binding.menuCellContainer.setVisibility(View.GONE);
            binding.divider.setVisibility(View.GONE);
        } else {
            // The last row gets no divider, so the list ends without a trailing line.
            binding.divider.setVisibility(
                    position == getCount() - 1 ? View.GONE : View.VISIBLE);

            String itemName = item.getItemName();
            binding.viewNewMenu.setVisibility(
                    item.isNewMenu ? View.VISIBLE : View.GONE);
            // A null name marks a spacer: the cell stays in the layout but invisible, at half the
            // usual row height.
            if (itemName == null) {
                binding.menuCellContainer.setVisibility(View.INVISIBLE);
                binding.menuCellContainer.getLayoutParams().height = cellHeight / 2;
            } else {
                binding.menuCellContainer.setVisibility(View.VISIBLE);
                binding.menuCellContainer.getLayoutParams().height = cellHeight;
            }
            if (item.getResIcon() == 0) {
                binding.imageViewMenuIcon.setVisibility(View.GONE);
            } else {
                binding.imageViewMenuIcon.setVisibility(View.VISIBLE);
                binding.imageViewMenuIcon.setImageResource(item.getResIcon());
            }
            binding.textViewMenuItem.setText(itemName);
        }
        return convertView;
    }
}
