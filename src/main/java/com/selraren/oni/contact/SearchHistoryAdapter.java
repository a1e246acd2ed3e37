/*
 * Shows an array of saved search terms as rows, each with a delete button. Tapping a row passes
 * its term to OnClickItemHistoryListener. Tapping delete builds a shorter array, writes the
 * remaining terms to the SearchManager preferences under SearchHistory and refreshes the list.
 * Only doDelItemHistory keeps the array and the stored string in step; the initial array comes
 * from the caller.
 */
package com.selraren.oni.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selraren.oni.R;
import com.selraren.oni.listener.OnClickItemHistoryListener;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {


    private Context mContext;
    /**
     * Replaced, not edited, on deletion; null means no rows.
     */
    private String [] listKeyHistory;
    private OnClickItemHistoryListener listener;


    public SearchHistoryAdapter(Context context, String [] history, OnClickItemHistoryListener listener) {
        this.mContext = context;
        this.listKeyHistory = history;
        this.listener = listener;
    }


    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The position is read at click time, so the right term is sent after rows are removed or
        // recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (listener != null){
                        listener.onClickItemHistory(listKeyHistory[holder.getAdapterPosition()]);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                   doDelItemHistory(holder.getAdapterPosition());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return holder;
    }


    /**
     * Copies every entry except the one at position into a new array, and into a string that
     * starts and ends with the separator; e.g. a, b, c with position 1 give a, c and $a$c$.
     * Deleting the only entry gives an empty array and the string $. position must be a valid
     * index; otherwise the copy overruns newHistory, and the click handler catches the exception
     * before anything is written.
     */
    private void doDelItemHistory(int position){
        String [] newHistory = new String[listKeyHistory.length - 1];
        int index = 0;
        int newIndex = 0;
        // remaining entries are stored as one "$"-separated string
        String historyString = "$";
        for (String item : listKeyHistory){
            if (index != position){
                historyString += item + "$";
                newHistory[newIndex] = item;
                newIndex ++;
            }
            index ++;
        }

        SharedPreferences sharedPref = mContext.getSharedPreferences("SearchManager", Context.MODE_PRIVATE);
        // apply writes in the background; the in-memory array is replaced right after, without
        // waiting.
        sharedPref.edit().putString("SearchHistory", historyString).apply();
        listKeyHistory = newHistory;
        notifyDataSetChanged();
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // INVISIBLE hides the divider on the last row but keeps its space. After a deletion,
        // notifyDataSetChanged rebinds all rows, so the new last row loses its divider too.
        holder.divider.setVisibility(position != getItemCount() - 1 ? View.VISIBLE : View.INVISIBLE);

        holder.tvHistory.setText(listKeyHistory[position]);


    }

    // total number of rows
    @Override
    public int getItemCount() {

        return listKeyHistory == null ? 0 : listKeyHistory.length;
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder {

        View btnDel;
        View divider;
        TextView tvHistory;


        ViewHolder(View itemView) {
            super(itemView);

            btnDel = itemView.findViewById(R.id.btnDelete);
            tvHistory= itemView.findViewById(R.id.tvHistory);


            divider = itemView.findViewById(R.id.divider);


        }

    }


}
