/*
 * Shows a list of AppModel entries in a RecyclerView, one item_app row each, with only the app's
 * name bound.
 */
package smar.tsitetod.evelop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import smar.tsitetod.evelop.Model.AppModel;
import smar.tsitetod.evelop.R;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {

    private Context context;
    /**
     * Kept by reference, not copied, so later changes to the caller's list show up once the
     * adapter is told to refresh.
     */
    private ArrayList<AppModel> apps;

    public AppListAdapter(Context context, ArrayList<AppModel> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the RecyclerView to attach it.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(apps.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.app_name);
        }
    }
}
