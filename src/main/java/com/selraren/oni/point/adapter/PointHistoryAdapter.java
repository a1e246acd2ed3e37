/*
 * Fills list rows for point history, switching each row between a purchase layout and an exchange
 * layout by the item's history type. Dates arrive as text in formats taken from string resources;
 * they are parsed with SimpleDateFormat and reformatted for display. An unparsable date becomes an
 * empty string or a "no end date" text instead of failing the row. Views are recycled through a
 * binding stored in the row's tag, so each branch sets the visibility of every part it relies on.
 */
package com.selraren.oni.point.adapter;

import android.content.Context;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selraren.oni.R;
import com.selraren.oni.databinding.CellPointHistoryBinding;
import com.selraren.oni.point.data.PointHistoryData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PointHistoryAdapter extends ArrayAdapter<PointHistoryData> {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<PointHistoryData> list;

    public PointHistoryAdapter(Context context, List<PointHistoryData> objects) {
        super(context, R.layout.cell_point_history, objects);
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
        CellPointHistoryBinding binding;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_point_history, parent, false);
            binding = CellPointHistoryBinding.bind(convertView);
            convertView.setTag(binding);
        } else {
            binding = (CellPointHistoryBinding) convertView.getTag();
        }

        // A type other than 2 or 1 changes nothing, so the row keeps whatever its recycled view
        // last showed.
        PointHistoryData item = list.get(position);
        // 2: purchase, 1: exchange
        if (item.getHistoryType() == 2) {
            binding.layoutExchangeDate.setVisibility(View.GONE);
            binding.layoutPurchaseDate.setVisibility(View.VISIBLE);

            binding.textViewPurchaseDate.setText(convertDateString(item.getPayDate()));

            binding.textViewPayPoint.setText(String.valueOf(item.getPayPoint()));
            binding.textViewFreePoint.setText(String.valueOf(item.getFreePoint()));

            // The expiration text may contain HTML markup, so it goes through Html.fromHtml. A
            // missing or unparsable date leaves the field empty.
            String expStr = createLastDayString(context, item.getExpirationDate());
            binding.textViewExpirationPont.setText(expStr != null ? Html.fromHtml(expStr) : "");

            binding.textViewHistory.setVisibility(View.GONE);
            binding.LinearLayoutPoint.setVisibility(View.VISIBLE);
        } else if (item.getHistoryType() == 1) {
            // The exchange row shows the pay date as its exchange date, and shows the item's
            // message instead of the point amounts.
            binding.layoutExchangeDate.setVisibility(View.VISIBLE);

            binding.textViewExchangeDate.setText(convertDateString(item.getPayDate()));
            binding.textViewExpirationDate.setText(convertExpirationDateString(item.getExpirationDate()));

            binding.layoutPurchaseDate.setVisibility(View.GONE);

            binding.textViewHistory.setText(item.getMessage());
            binding.textViewHistory.setVisibility(View.VISIBLE);
            binding.LinearLayoutPoint.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Parses the date with the purchase date format, renders it with the last-day pattern and
     * wraps it in the lower expiration resource string. Returns null when the date is null or does
     * not parse, and getView turns that into empty text.
     */
    private String createLastDayString(Context context, String expiredDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.point_buy_date_show_format));
        Date expDate = null;
        try {
            expDate = expiredDate == null ? null : sdf.parse(expiredDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (expDate == null) {
            return null;
        }

        String formatPatter = context.getString(R.string.point_history_date_expiration_the_last_day);
        SimpleDateFormat lastDayFormat = new SimpleDateFormat(formatPatter);

        return context.getString(R.string.point_history_date_expiration_lower, lastDayFormat.format(expDate));
    }

    /**
     * Returns an empty string when there is no context or the text does not match the base format,
     * so a bad date blanks the field instead of failing the row.
     */
    private String convertDateString(String time) {
        if (context == null) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.point_history_date_base_format));
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) {
            return "";
        }

        return (String) DateFormat.format(context.getString(R.string.point_history_date_show_format_japan), date);
    }

    /**
     * Empty, missing and unparsable expiration dates all show the same no-end-date text, so the
     * exchange row always has something in that field.
     */
    private String convertExpirationDateString(String time) {
        if (context == null) {
            return "";
        }

        if (time == null || time.length() == 0) {
            return context.getString(R.string.point_buy_date_non_end_date);
        }

        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.point_buy_date_show_format));
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) {
            return context.getString(R.string.point_buy_date_non_end_date);
        }

        return (String) DateFormat.format(context.getString(R.string.point_history_date_show_format_japan), date);
    }
}
