/*
 * Binds a list of Messages objects to rows of the chats_item layout, one row per list entry. The
 * list is typed as List<Object>, and each entry is cast to Messages when bound, so every element
 * must be a Messages instance. Each row shows a circle in a randomly picked color, the first
 * letter and the name of the sender or the group, a time or a date, and the message text. Tapping
 * a row hands its Messages to the onKlik listener given at construction.
 */
package com.apps.wamr;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private onKlik mListener;
    private final List<Object> mRecyclerViewItems;

    /**
     * Callback for row taps; it receives the Messages bound to the tapped row.
     */
    public interface onKlik {
        void klik(Messages item);
    }

    RecyclerViewAdapter(Context context, List<Object> recyclerViewItems, onKlik listener) {
        mContext = context;
        mRecyclerViewItems = recyclerViewItems;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Only one row layout exists, so viewType is ignored.
            View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chats_item, parent, false);
            return new MenuItemViewHolder(menuItemLayoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
            final Messages menuItem = (Messages) mRecyclerViewItems.get(position);

            // The color is chosen again on every bind, so a row's tint changes each time it is
            // rebound while scrolling.
            menuItemHolder.menuItemImage.setImageResource(R.drawable.bg_circle);
            menuItemHolder.menuItemImage.setColorFilter(getRandomMaterialColor("400"));
            
            // When group equals name, the row shows the name; otherwise it shows the group. The
            // icon letter is the first character of whichever string is shown, so a group "Team"
            // gives "T".
            if(menuItem.group.equals(menuItem.name)){
                menuItemHolder.menuItemIcon.setText(menuItem.name.substring(0,1));
                menuItemHolder.menuItemName.setText(menuItem.name);
            } else {
                menuItemHolder.menuItemIcon.setText(menuItem.group.substring(0,1));
                menuItemHolder.menuItemName.setText(menuItem.group);
            }
            
            // posttime holds epoch milliseconds as a string. Formatting both now and posttime as
            // dd/MM/yyyy compares calendar days: a message from today shows only its time, such as
            // 14:05, and an older one shows its date. A non-numeric posttime makes Long.parseLong
            // throw NumberFormatException.
            if(Utils.readTime(System.currentTimeMillis(), "dd/MM/yyyy").equals(Utils.readTime(Long.parseLong(menuItem.posttime), "dd/MM/yyyy"))){
                menuItemHolder.menuItemDate.setText(Utils.readTime(Long.parseLong(menuItem.posttime), "HH:mm"));
            } else {
                menuItemHolder.menuItemDate.setText(Utils.readTime(Long.parseLong(menuItem.posttime), "dd/MM/yyyy"));
            }
            
            menuItemHolder.menuItemDescription.setText(menuItem.message);
            
            // The lambda captures this bind's menuItem, so a recycled view reports the item it was
            // last bound to.
            menuItemHolder.itemView.setOnClickListener(view -> mListener.klik(menuItem));
    }

    /**
     * Looks up an array resource by name at run time; with "400" the name is mdcolor_400. If no
     * such array exists, getIdentifier returns 0 and gray is returned.
     */
    private int getRandomMaterialColor(String typeColor) {
    int returnColor = Color.GRAY;
    int arrayId = mContext.getResources().getIdentifier("mdcolor_" + typeColor, "array", mContext.getPackageName());

    if (arrayId != 0) {
        TypedArray colors = mContext.getResources().obtainTypedArray(arrayId);
        // Math.random() lies in [0,1), so with 10 colors a draw of 0.97 gives index 9, the last
        // one. recycle must come after the last getColor.
        int index = (int) (Math.random() * colors.length());
        returnColor = colors.getColor(index, Color.GRAY);
        colors.recycle();
    }
    return returnColor;
}

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private TextView menuItemName, menuItemDate, menuItemDescription, menuItemIcon;
        private ImageView menuItemImage;

        MenuItemViewHolder(View view) {
            super(view);
            menuItemImage = view.findViewById(R.id.icon_profile);
            menuItemIcon = view.findViewById(R.id.icon_text);
            menuItemName = view.findViewById(R.id.menu_item_name);
            menuItemDate = view.findViewById(R.id.menu_item_date);
            menuItemDescription = view.findViewById(R.id.menu_item_description);
        }
    }

}
