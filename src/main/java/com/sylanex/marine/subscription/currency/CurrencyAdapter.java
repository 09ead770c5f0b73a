/*
 * Backs a RecyclerView of currency rows, each showing a flag image and "CODE - Country" text, and
 * narrows those rows with a case-insensitive search. Rows are always read from oList. The Filter
 * from getFilter builds its matches from oListFull, and publishResults swaps the result into oList
 * before redrawing. Clicks reach an optional ItemClickListener along with the adapter position.
 * Until a search publishes results, oList and oListFull refer to the same list object.
 */
package com.sylanex.marine.subscription.currency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylanex.marine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows currencies as "CODE - Country" rows and filters them by a search string. oList is what is
 * currently displayed, and oListFull is the full list that searches run against.
 */
public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.MyViewHolder> implements Filterable
{

    private List<PriceModel> oList;
    private List<PriceModel> oListFull;
    private ItemClickListener clickListener;
    private Context mContext;
    private Filter oFilter ;
    /**
     * Both fields get the caller's list itself, not a copy, so removeItem and addItem also change
     * the search source until a filter result replaces oList.
     */
    public CurrencyAdapter(Context mContext,List<PriceModel> priceList) {
        this.oList = priceList;
        this.oListFull=priceList;
this.mContext=mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.currency_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PriceModel object = oList.get(position);
        holder.title.setText(object.getCurrency_code()+" - "+object.getCountry());
        holder.icon.setImageResource(object.getFlag());
    }

    @Override
    public int getItemCount() {
        return oList.size();
    }

    public void removeItem(int position) {
        oList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
    }

    /**
     * Redraws every row rather than only the appended one; while a search result is shown, the
     * item goes into that filtered list only.
     */
    public void addItem(PriceModel prod) {
        oList.add(prod);

        notifyDataSetChanged();
    }

    public PriceModel getItem(int pos) {
            return oList.get(pos);

    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
    /**
     * Points the display back at the full list without notifying the RecyclerView, so the caller
     * must trigger a redraw for the change to appear.
     */
    public void resetData() {
        this.oList=this.oListFull;
    }
    public interface ItemClickListener {
        void onClick(View view, int position);
    }
    class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView title;
        ImageView icon;

        MyViewHolder(View view) {

            super(view);
            title = view.findViewById(R.id.title);
            icon = view.findViewById(R.id.icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the listener gets the row's current
                    // place, which RecyclerView reports as NO_POSITION (-1) while the holder is
                    // not bound.
                    if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        // Created on the first request and then reused, so every search shares one Filter
        // instance.
        if(oFilter==null)
        {
            oFilter=new SearchFilter();
        }
        return oFilter;
    }
    private  class SearchFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults oReturn=new FilterResults();
            // A null or empty query returns the full list object itself rather than a filtered
            // copy.
            if(constraint!=null && constraint.length()!=0)
            {
                List<PriceModel> tempList=new ArrayList<PriceModel>();
                // search the full list, not the currently filtered one
                for(PriceModel price :oListFull)
                {
                    // Matching uses case-insensitive substrings; the else-if stops an entry from
                    // being added twice when both code and country match. For example, "us"
                    // selects USD by its code and AUD through its country, Australia.
                    if (price.getCurrency_code().toUpperCase().contains(constraint.toString().toUpperCase()))
                    {
                        tempList.add(price);
                    }else if(price.getCountry().toUpperCase().contains(constraint.toString().toUpperCase()) )
                        {
                            tempList.add(price);
                        }

                }
                oReturn.values=tempList;
                oReturn.count=tempList.size();
            }
            else{
                oReturn.values=oListFull;
                oReturn.count=oListFull.size();
            }
            return oReturn;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both branches install the result list and redraw all rows; with no matches the list
            // is empty and getItemCount returns 0.
            if(results.count==0)
            {

                oList=(List<PriceModel>) results.values;
                notifyDataSetChanged();
            }
            else{
                oList=(List<PriceModel>) results.values;
                notifyDataSetChanged();
            }

        }
    }
}
