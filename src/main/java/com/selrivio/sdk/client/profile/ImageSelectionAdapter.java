/*
 * Shows a fixed set of 24 player images and lets the user mark one, reporting its position to the
 * callback given at construction. The choice lives only in selectedPosition, which is -1 until the
 * first tap and can be read back through selectedPosition().
 */
package com.selrivio.sdk.client.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.R;
import com.selrivio.sdk.client.SDKScreenTheme;
import com.selrivio.sdk.utils.GameServiceUtils;
import com.selrivio.sdk.utils.SDKUiUtils;

public class ImageSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ProfileActivity.ImageSelectionCallback callback;
    private final SDKScreenTheme theme;
    private int selectedPosition = -1;
    private RecyclerView.ViewHolder selectedViewHolder;

    public ImageSelectionAdapter(Context context, SDKScreenTheme theme, ProfileActivity.ImageSelectionCallback callback) {
        this.context = context;
        this.callback = callback;
        this.theme = theme;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        ViewHolder holder = (ViewHolder) viewHolder;
        SDKUiUtils.loadPlayerImageByUri(holder.ivUser, context, GameServiceUtils.getPlayerImage(position), theme.getIconBGColor());
        // A recycled holder may still show another row's marker, so each bind sets it afresh.
        int marker = position == selectedPosition ? View.VISIBLE : View.INVISIBLE;
        holder.selectedView.setVisibility(marker);
        holder.ivSelected.setVisibility(marker);

        // The count is fixed and rows never move, so the position captured at bind time stays
        // right for this holder until it is rebound.
        holder.ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image that is already marked does nothing.
                if (position != selectedPosition) {
                    ((ViewHolder) viewHolder).selectedView.setVisibility(View.VISIBLE);
                    ((ViewHolder) viewHolder).ivSelected.setVisibility(View.VISIBLE);

                    // The old holder may since have been rebound to another position, so the old
                    // position is bound again, which hides its marker wherever it is shown.
                    if (selectedPosition != -1) {
                        notifyItemChanged(selectedPosition);
                    }
                    // notifyItemChanged only schedules the rebind, so the old row binds after this
                    // update and hides its marker. For example, tapping row 3 after row 7 shows
                    // the marker on 3 and rebinds 7 without it.
                    selectedPosition = position;
                    selectedViewHolder = viewHolder;
                    callback.onImageSelected(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_img_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Fixed at 24, so getPlayerImage is asked only for positions 0 to 23.
        return 24;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int selectedPosition() {
        return selectedPosition;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivUser;
        private ImageView ivSelected;
        private View selectedView;

        ViewHolder(View itemView) {
            super(itemView);
            ivUser = itemView.findViewById(R.id.iv_user);
            ivSelected = itemView.findViewById(R.id.iv_selected);
            selectedView = itemView.findViewById(R.id.selected_view);
        }
    }
}
