/*
 * Feeds work-order request rows to a RecyclerView and narrows them by search text. Binding,
 * counts, positions and getItem all read oList. Until a search publishes a new list, oList and
 * oListFilter are the same list object. The Filter scans oListFilter, publishResults swaps oList
 * and redraws, and row clicks pass the current adapter position to an ItemClickListener.
 */
package com.sylanex.marine.workorder.request;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylanex.marine.R;
import com.sylanex.marine.workorder.HVI_Workorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Work-order request rows, filtered by a search string as CurrencyAdapter does: oList is what is
 * shown, oListFilter the full list that searches run against.
 */
public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.MyViewHolder> implements Filterable {

    private List<HVI_Workorder> oList;
    private List<HVI_Workorder> oListFilter;
    private ItemClickListener clickListener;
    private Context mContext;
    private int type;
    private Filter oFilter;

    /**
     * The caller's list is kept by reference, not copied, so changes made to it elsewhere show up
     * here.
     */
    public RequestAdapter(Context mContext, List<HVI_Workorder> list, int type) {
        this.oList = list;
        this.oListFilter = list;
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wo_request_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Reads from oList, so a position refers to the filtered rows, not the full list.
        HVI_Workorder object = oList.get(position);
        holder.vessel.setText(object.getVehicle_number());
        holder.description.setText(object.getDescription());
        holder.date.setText(object.getCreated_date());
    }

    @Override
    public int getItemCount() {
        return oList.size();
    }

    public HVI_Workorder getItem(int pos) {
        return oList.get(pos);
    }

    /** Removes the row from the shown list and from the full list. */
    public void removeItem(int position) {
        // oList.remove(position) returns the removed object, which is then removed from
        // oListFilter by identity, since HVI_Workorder does not override equals. With no search
        // active both fields hold one list, so the second call finds nothing left to remove.
        oListFilter.remove(oList.remove(position));
        notifyItemRemoved(position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Points oList back at the full list without notifying, so the caller has to refresh the view
     * afterwards.
     */
    public void resetData() {
        this.oList = this.oListFilter;
    }

    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView vessel, description, date;

        MyViewHolder(View view) {
            super(view);
            vessel = view.findViewById(R.id.tv1);
            description = view.findViewById(R.id.tv2);
            date = view.findViewById(R.id.tv3);
            view.setOnClickListener(v -> {
                // The position is read at click time, so it reflects removals and filtering since
                // the row was bound.
                if (clickListener != null) clickListener.onClick(v, getAdapterPosition());
            });
        }
    }

    @Override
    public Filter getFilter() {
        // Built once and reused, so repeated getFilter calls share one instance.
        if (oFilter == null) {
            oFilter = new Filter() {
                /** A case-insensitive substring test on vessel and description. */
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<HVI_Workorder> found = new ArrayList<>();
                    // A null constraint counts as empty text; for example, "pump" becomes "PUMP"
                    // and matches the description "Bilge pump".
                    String text = constraint == null ? "" : constraint.toString().toUpperCase();
                    for (HVI_Workorder item : oListFilter) {
                        // Concatenating with "" keeps a null vessel or description from throwing.
                        if (("" + item.getVehicle_number()).toUpperCase().contains(text)
                                || ("" + item.getDescription()).toUpperCase().contains(text)) {
                            found.add(item);
                        }
                    }
                    // An empty search hands back oListFilter itself rather than the found list, so
                    // publishing it makes oList the full list again.
                    results.values = text.isEmpty() ? oListFilter : found;
                    results.count = text.isEmpty() ? oListFilter.size() : found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    oList = (List<HVI_Workorder>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return oFilter;
    }
}
