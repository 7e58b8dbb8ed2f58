/*
 * Fills one chat's list from the shared items list, which MessagesAdapter also appends to and
 * clears as pages arrive. onCreateViewHolder and onBindViewHolder replace the parent's row
 * building with plain chat_item rows.
 */
package com.apps.wamr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The messages of one chat, with MessagesAdapter's paging, as chat_item rows: sender, message and
 * time. Rows take no taps.
 */
class ChatAdapter extends MessagesAdapter {

    ChatAdapter(Context context, RecyclerView recyclerView, List<Object> items) {
        super(context, recyclerView, items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to hold
        // the inflated row; attachToRoot is false because the RecyclerView adds the row itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every item must be a Messages with posttime holding decimal epoch milliseconds, or the
        // cast or Long.parseLong throws.
        Messages message = (Messages) items.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.menu_item_name)).setText(message.name);
        ((TextView) row.findViewById(R.id.menu_item_description)).setText(message.message);
        ((TextView) row.findViewById(R.id.menu_item_date)).setText(Utils.readTime(Long.parseLong(message.posttime), "dd/MM/yyyy HH:mm"));
    }
}
