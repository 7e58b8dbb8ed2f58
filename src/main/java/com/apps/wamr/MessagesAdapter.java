package com.apps.wamr;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The chats list: a tap opens the chat in DetailActivity. When the list is scrolled to its last
 * item, the load-more listener is asked for the page after the ones shown; insertData or setLoaded
 * ends that request.
 */
class MessagesAdapter extends RecyclerViewAdapter {

    public interface OnLoadMoreListener {
        /** current_page is the count of full pages shown, 0 when less than a page is shown. */
        void onLoadMore(int current_page);
    }

    final List<Object> items;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    MessagesAdapter(Context context, RecyclerView recyclerView, List<Object> items) {
        super(context, items, item -> context.startActivity(new Intent(context, DetailActivity.class).putExtra("NAME", item.group)));
        this.items = items;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // Only a scroll toward the last item counts, not a layout or a scroll back.
                boolean towardLast = manager.getReverseLayout() ? dy < 0 : dy > 0;
                if (towardLast && !loading && onLoadMoreListener != null && manager.findLastVisibleItemPosition() == getItemCount() - 1) {
                    loading = true;
                    // Posted: the list may not change while it is laid out or scrolled.
                    view.post(() -> onLoadMoreListener.onLoadMore(getItemCount() / DBHandler.PAGE_SIZE));
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoaded() {
        loading = false;
    }

    public void insertData(List<Object> list) {
        items.addAll(list);
        notifyDataSetChanged();
        loading = false;
    }

    public void resetListData() {
        items.clear();
        notifyDataSetChanged();
    }
}
