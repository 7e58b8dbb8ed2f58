/*
 * Shows media files as status_item rows and loads each file path into a center-cropped bitmap
 * thumbnail with a cross-fade. Files ending in .mp4, .avi, .mkv or .gif get a visible play button
 * that opens them in a video viewer; other files open in an image viewer when the thumbnail is
 * tapped. Files are shared through a FileProvider whose authority is the app package name plus
 * ".provider", and the receiving app is granted read permission. The detail button reports the row
 * position to the MessageAdapterListener.
 */
package com.apps.wamr;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    		public interface MessageAdapterListener {
        		void onMessageRowClicked(int position);
    		}
    private final Context mContext;
    private MessageAdapterListener listener;
    private final List<Object> mRecyclerViewItems;
    private HelperMethods helperMethods;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    StatusAdapter(Context context, List<Object> recyclerViewItems, MessageAdapterListener lis) {
        mContext = context;
        mRecyclerViewItems = recyclerViewItems;
        listener = lis;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_item, parent, false);
        return new MenuItemViewHolder(menuItemLayoutView);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, so only MenuItemViewHolder rows are created.
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
            final Messages menuItem = (Messages) mRecyclerViewItems.get(position);
            
            helperMethods = new HelperMethods(mContext);

            // The target size comes from the ImageView's current width and height at bind time.
            RequestOptions requestOptions = new RequestOptions()
			.override(menuItemHolder.menuItemImage.getWidth(), menuItemHolder.menuItemImage.getHeight())
			.centerCrop();
            
            Glide.with(mContext)
			.asBitmap()
			.apply(requestOptions)
			.load(menuItem.path)
			.transition(BitmapTransitionOptions.withCrossFade())
			.into(menuItemHolder.menuItemImage);
			
			// The extension check is case-sensitive, so "clip.MP4" is treated as an image.
			String cek = menuItem.path;
			if(cek.endsWith(".mp4") || cek.endsWith(".avi") || cek.endsWith(".mkv") || cek.endsWith(".gif")){
                menuItemHolder.play.setVisibility(View.VISIBLE);
                // a recycled image row's listener would open that row's file
                menuItemHolder.menuItemImage.setOnClickListener(null);
                menuItemHolder.play.setOnClickListener(view -> {
                    Intent play = new Intent();
                    play.setAction(Intent.ACTION_VIEW);
                    // getUriForFile works only for paths that the provider's configured paths
                    // cover; for any other path it throws IllegalArgumentException.
                    play.setDataAndType(FileProvider.getUriForFile(mContext,mContext.getApplicationContext().getPackageName() + ".provider",new File(menuItem.path)),"video/*");
                    play.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mContext.startActivity(play);
                });
			} else {
            // Play must be hidden here, because this holder may have been recycled from a video
            // row that showed it.
            menuItemHolder.play.setVisibility(View.GONE);
            menuItemHolder.menuItemImage.setOnClickListener(view -> {
                Intent photo = new Intent();
                photo.setAction(Intent.ACTION_VIEW);
                photo.setDataAndType(FileProvider.getUriForFile(mContext,mContext.getApplicationContext().getPackageName() + ".provider",new File(menuItem.path)),"image/*");
                photo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(photo);
            });
            }
            
            // The callback receives the position passed to this bind, not a position looked up at
            // click time.
            menuItemHolder.detail.setOnClickListener(view -> listener.onMessageRowClicked(position));
    
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private Button detail;
        private ImageView menuItemImage, play;

        MenuItemViewHolder(View view) {
            super(view);
            menuItemImage = view.findViewById(R.id.imageView_wa_image);
            detail = view.findViewById(R.id.detail);
            play = view.findViewById(R.id.play);
        }
    }

}
