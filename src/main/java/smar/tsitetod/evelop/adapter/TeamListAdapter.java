/*
 * Lists team members in a RecyclerView, one item_team row per TeamModel showing only the member's
 * name.
 */
package smar.tsitetod.evelop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import smar.tsitetod.evelop.Model.TeamModel;
import smar.tsitetod.evelop.R;

public class TeamListAdapter extends RecyclerView.Adapter<TeamListAdapter.Holder> {

    private Context context;
    /**
     * Stored as given, not copied; the row count is its size at each layout pass.
     */
    private ArrayList<TeamModel> members;

    public TeamListAdapter(Context context, ArrayList<TeamModel> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only for its layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_team, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(members.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;

        Holder(View view) {
            super(view);
            // Found once per holder, so each rebind only sets text.
            name = view.findViewById(R.id.team_name);
        }
    }
}
