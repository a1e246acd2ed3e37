/*
 * Fills list rows for point purchase options with each item's pay point amount, formatted through
 * a string resource, and its price text. Views are recycled through a binding kept in the row's
 * tag.
 */
package com.selraren.oni.point.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selraren.oni.R;
import com.selraren.oni.databinding.CellBuyPointBinding;
import com.selraren.oni.point.data.BuyPointData;

import java.util.List;

public class BuyPointAdapter extends ArrayAdapter<BuyPointData> {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<BuyPointData> list;
    /**
     * Holds the price text size in pixels as inflated from the layout, so rows shrunk for long
     * prices can be restored when recycled.
     */
    private float priceTextSize;

    public BuyPointAdapter(Context context, List<BuyPointData> objects) {
        super(context, R.layout.cell_buy_point, objects);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        list = objects;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellBuyPointBinding binding;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_buy_point, parent, false);
            binding = CellBuyPointBinding.bind(convertView);
            // getTextSize returns pixels, which is why the restore below uses COMPLEX_UNIT_PX.
            priceTextSize = binding.textViewPrice.getTextSize();
            convertView.setTag(binding);
        } else {
            binding = (CellBuyPointBinding) convertView.getTag();
        }

        BuyPointData item = list.get(position);
        binding.textViewPayPoint.setText(createPayString(item.getPayPoint()));
        binding.textViewFreePoint.setVisibility(View.GONE);

        // shrink long price labels
        if (item.getPrice() != null && item.getPrice().length() >= 6) {
            // A price of six or more characters, such as "12,000", is drawn at 13sp.
            binding.textViewPrice.setTextSize(13);
        } else {
            // A shorter price such as "980" gets the inflated size back, undoing any shrink left
            // on a recycled row.
            binding.textViewPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
        }

        binding.textViewPrice.setText(item.getPrice());

        return convertView;
    }

    private String createPayString(int point) {
        if (context == null) {
            return null;
        }
        // Adds grouping separators and pads to at least three characters. Under a comma-grouping
        // locale, 1200 becomes "1,200" and 5 becomes "  5".
        String strPoint = String.format("%1$,3d", point);
        return context.getString(R.string.point_buy_point, strPoint);
    }

    private String createPriceString(int point) {
        if (context == null) {
            return null;
        }
        String strPoint = String.format("%1$,3d", point);
        return context.getString(R.string.point_buy_price, strPoint);
    }
}
