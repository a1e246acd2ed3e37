/*
 * Lists saved search keywords, one row each, with a delete button on every row. Tapping a row
 * hands its keyword to OnClickItemHistoryListener. Tapping delete rewrites the stored history
 * under the key "SearchHistory" through PrefSearchManager, then replaces the array shown, so
 * storage and list stay in step.
 */
package com.selraren.oni.fragment.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selraren.oni.R;
import com.selraren.oni.databinding.ItemSearchHistoryBinding;
import com.selraren.oni.datamanager.preferences.PrefSearchManager;
import com.selraren.oni.listener.OnClickItemHistoryListener;

public class AdapterSearchHistory extends RecyclerView.Adapter<AdapterSearchHistory.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {

        ItemSearchHistoryBinding binding;

        ViewHolder(View itemView) {
            super(itemView);

            binding = ItemSearchHistoryBinding.bind(itemView);
        }

    }

    private Context mContext;
    /**
     * Replaced rather than changed on delete. A null array counts as empty.
     */
    private String[] listKeyHistory;
    private OnClickItemHistoryListener listener;

    public AdapterSearchHistory(Context c, String[] listKeyHistory, OnClickItemHistoryListener listener) {
        this.mContext = c;
        this.listKeyHistory = listKeyHistory;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The position is read when the tap happens. NO_POSITION (-1) throws an index exception,
        // which is caught and logged, so the tap is ignored.
        holder.itemView.setOnClickListener(v -> {
            try {
                if (listener != null) {
                    listener.onClickItemHistory(listKeyHistory[holder.getAdapterPosition()]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        holder.binding.btnDelete.setOnClickListener(v -> {
            try {
                doDelItemHistory(holder.getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return holder;
    }

    /**
     * Rebuilds the array without index deleteIndex and stores it as "$"-delimited text with "$" at both
     * ends. Deleting index 1 of ["a","b","c"] stores "$a$c$", and deleting the last entry stores
     * "$". An index outside the array overflows tmp and throws before anything is written.
     */
    private void doDelItemHistory(int deleteIndex) {
        String[] tmp = new String[listKeyHistory.length - 1];
        int count = 0;
        int index = 0;
        String key = "$";
        for (String s : listKeyHistory) {
            if (index != deleteIndex) {
                key += s + "$";
                tmp[count] = s;
                count++;
            }
            index++;
        }
        PrefSearchManager.getInstance(mContext).writeStr("SearchHistory", key);
        listKeyHistory = tmp;
        // Refreshes every row rather than just one, because a removal can change which row is last
        // and so which divider is hidden.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The last row hides its divider with INVISIBLE, which keeps the divider's space in the
        // layout.
        holder.binding.divider.setVisibility(position != getItemCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        holder.binding.tvHistory.setText(listKeyHistory[position]);
    }

    @Override
    public int getItemCount() {
        return listKeyHistory == null ? 0 : listKeyHistory.length;
    }

}
