/*
 * Shows payment history in a RecyclerView: each TaskModel becomes one item_history row whose six
 * text views take its six fields, matched by name. Holders are made once per recycled row and
 * rebound as the list scrolls.
 */
package smar.tsitetod.evelop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import smar.tsitetod.evelop.Model.TaskModel;
import smar.tsitetod.evelop.R;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    private Context context;
    /**
     * Held by reference; the item count and the rows follow whatever the list holds at bind time.
     */
    private ArrayList<TaskModel> entries;

    public HistoryAdapter(Context context, ArrayList<TaskModel> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The model is read once and each field goes to its own view; a recycled holder has every
        // view overwritten, so no value from an earlier row stays.
        TaskModel model = entries.get(position);
        holder.name.setText(model.getName());
        holder.method.setText(model.getMethod());
        holder.contact.setText(model.getContact());
        holder.amount.setText(model.getAmount());
        holder.date.setText(model.getDate());
        holder.status.setText(model.getStatus());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name, method, contact, amount, date, status;

        /**
         * The six lookups are done once here, so binding, which runs on every scroll, does no view
         * search.
         */
        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.history_name);
            method = view.findViewById(R.id.history_method);
            contact = view.findViewById(R.id.history_contact);
            amount = view.findViewById(R.id.history_amount);
            date = view.findViewById(R.id.history_date);
            status = view.findViewById(R.id.history_status);
        }
    }
}
