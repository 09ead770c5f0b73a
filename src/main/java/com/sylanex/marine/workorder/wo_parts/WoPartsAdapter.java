/*
 * Binds a list of work-order parts lines to rows of R.layout.wo_parts_row, and forwards taps on
 * each row's action icon to one ItemClickListener along with the row's adapter position. The
 * adapter keeps the caller's list object and changes it in place through removeItem, addItem and
 * updateItem. The fragment's list and the rows on screen therefore stay the same data.
 */
package com.sylanex.marine.workorder.wo_parts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylanex.marine.R;

import java.util.List;

public class WoPartsAdapter extends RecyclerView.Adapter<WoPartsAdapter.MyViewHolder> {

    private Context mContext;
    private List<HVI_WO_Parts> partsModelList;
    private ItemClickListener clickListener;

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv0, tv1, tv2, tv3;
        ImageView action;

        MyViewHolder(View view) {
            super(view);

            tv0 = view.findViewById(R.id.tv0);
            tv1 = view.findViewById(R.id.tv1);
            tv2 = view.findViewById(R.id.tv2);
            tv3 = view.findViewById(R.id.tv3);
            action = view.findViewById(R.id.action);
            action.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Does nothing until setClickListener has been called. The position passed is
            // getAdapterPosition() as it is at the moment of the tap.
            if (clickListener != null) clickListener.onClick(v, getAdapterPosition());
        }
    }

    public WoPartsAdapter(Context mContext, List<HVI_WO_Parts> partsModelList) {
        this.partsModelList = partsModelList;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wo_parts_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        HVI_WO_Parts model = partsModelList.get(position);

        holder.tv0.setText(" : " + model.getParts_number());
        holder.tv3.setText(" : " + model.getPart_number());
        holder.tv1.setText(" : " + model.getParts_name());
        // Builds text such as " : 2 (unit) x 12.5 (item cost text) = 25.00" from quantity, unit,
        // unit cost, the item_cost string and total. A null field prints as "null".
        holder.tv2.setText(" : " + model.getParts_qty() + " (" + model.getParts_unit() + ") x " + model.getParts_cost() + " (" + mContext.getString(R.string.item_cost) + ") = " + model.getTotal_cost());
    }

    @Override
    public int getItemCount() {
        return partsModelList.size();
    }

    public HVI_WO_Parts getItem(int position) {
        return partsModelList.get(position);
    }

    public void removeItem(int position) {
        // This removes the line from the shared list itself, and notifyItemRemoved animates just
        // that row.
        partsModelList.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(HVI_WO_Parts model) {
        // New lines go first to keep newest-first order. Every row is redrawn because all
        // positions shift by one.
        partsModelList.add(0, model);
        notifyDataSetChanged();
    }

    public void updateItem(int position, HVI_WO_Parts model) {
        partsModelList.set(position, model);
        // The model passed as payload still leads to the two-argument onBindViewHolder, which
        // rebinds the whole row.
        notifyItemChanged(position, model);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onClick(View view, int position);
    }
}
