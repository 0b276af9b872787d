/*
 * Lists NotifyModel entries in a RecyclerView, each as an item_notify row with its date-time and
 * message text.
 */
package smar.tsitetod.evelop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import smar.tsitetod.evelop.Model.NotifyModel;
import smar.tsitetod.evelop.R;

public class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.Holder> {

    private Context context;
    /**
     * Held by reference; an empty list gives zero rows.
     */
    private ArrayList<NotifyModel> notifications;

    public NotifyAdapter(Context context, ArrayList<NotifyModel> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_notify, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Both views are set on each bind, so a reused row never keeps the previous notification's
        // text.
        NotifyModel model = notifications.get(position);
        holder.datetime.setText(model.getDatetime());
        holder.notification.setText(model.getNotification());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView datetime, notification;

        Holder(View view) {
            super(view);
            // Looked up once per holder; notify_text holds the message and notify_datetime the
            // date-time.
            datetime = view.findViewById(R.id.notify_datetime);
            notification = view.findViewById(R.id.notify_text);
        }
    }
}
