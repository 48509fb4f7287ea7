/*
 * Binds avatar rows in a RecyclerView, each with a price or purchased badge, and lets the user
 * pick one. The selection is held both as an id, which survives rebinding and list replacement,
 * and as the holder last showing the tick. Keeping that holder lets a click clear the old tick
 * directly instead of redrawing every row. Each bind reapplies the tick from the id, and clicks
 * report the tapped avatar through the callback from setAvatarSelectionCallback.
 */
package com.selrivio.sdk.client.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.R;
import com.selrivio.sdk.entity.AvatarData;
import com.selrivio.sdk.client.SDKScreenTheme;

import java.util.List;
import java.util.Objects;

public class AvatarSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final SDKScreenTheme theme;
    /**
     * Id of the ticked avatar. It changes only on a click on a purchased avatar or through
     * setAvatarList, and it may match no avatar, in which case no row shows a tick.
     */
    private String selectedAvatarId;
    private List<AvatarData> avatarList;
    private ProfileActivity.AvatarSelectionCallback callback;
    /**
     * Set both on click and while binding the selected row, so after scrolling it points at
     * whichever holder most recently drew the tick.
     */
    private ViewHolder selectedViewHolder;

    public AvatarSelectionAdapter(Context context, SDKScreenTheme theme, String avatarId, List<AvatarData> avatarList) {
        this.context = context;
        this.theme = theme;
        this.selectedAvatarId = avatarId;
        this.avatarList = avatarList;
    }

    @Override
    public int getItemCount() {
        return avatarList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        AvatarData avatar = avatarList.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.clAvatarRoot.setBackground(context.getResources().getDrawable(theme.getAvatarBG()));
        holder.ivAvatar.setImageDrawable(context.getResources().getDrawable(avatar.getImg()));
        // The listener captures this bind's avatar and holder, so each rebind replaces it with one
        // for the new row.
        holder.clAvatarRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the avatar that is already selected does nothing and reports nothing.
                if (!Objects.equals(avatar.getAvatarId(), selectedAvatarId)) {
                    // Only a purchased avatar moves the tick. For an unpurchased one, this row's
                    // marker is cleared while the previous selection keeps its tick and id.
                    if (avatar.isPurchased()) {
                        if (selectedViewHolder != null) {
                            selectedViewHolder.avatarSelectedView.setBackground(null);
                        }
                        holder.avatarSelectedView.setBackground(context.getResources().getDrawable(theme.getAvatarSelectedTick()));
                        selectedViewHolder = holder;
                        selectedAvatarId = avatar.getAvatarId();
                    } else {
                        holder.avatarSelectedView.setBackground(null);
                    }
                    // Reached for any other avatar, purchased or not, so the callback must be set
                    // before the first click.
                    callback.onAvatarSelected(avatar);
                }
            }
        });
        // INVISIBLE rather than GONE keeps the hidden badge's space, so both badge states occupy
        // the same area.
        if (avatar.isPurchased()) {
            holder.llAvatarPurchased.setVisibility(View.VISIBLE);
            holder.llAvatarPrice.setVisibility(View.INVISIBLE);
            holder.llAvatarPurchased.setBackground(context.getResources().getDrawable(theme.getAvatarPurchasedBG()));
            holder.tvAvatarPurchased.setTypeface(theme.getFontTypeface());
            holder.tvAvatarPurchased.setTextColor(context.getResources().getColor(theme.getAvatarPurchasedTextColor()));
            holder.tvAvatarPurchased.setText(theme.getAvatarPurchasedText());
        } else {
            holder.llAvatarPurchased.setVisibility(View.INVISIBLE);
            holder.llAvatarPrice.setVisibility(View.VISIBLE);
            holder.tvAvatarPrice.setText(avatar.getPrice());
            holder.tvAvatarPrice.setTypeface(theme.getFontTypeface());
            holder.tvAvatarPrice.setTextColor(context.getResources().getColor(theme.getAvatarPriceTextColor()));
            holder.ivAvatarPrice.setImageDrawable(context.getResources().getDrawable(theme.getAvatarPriceImg()));
            holder.llAvatarPrice.setBackground(context.getResources().getDrawable(theme.getAvatarPriceBG()));
        }

        // A recycled holder may still carry another row's tick, so each bind sets it from the
        // selected id. An unpurchased avatar never shows it, even when its id matches.
        if (avatar.isPurchased()) {
            if (avatar.getAvatarId().equals(selectedAvatarId)) {
                selectedViewHolder = holder;
                holder.avatarSelectedView.setBackground(context.getResources().getDrawable(theme.getAvatarSelectedTick()));
            } else {
                holder.avatarSelectedView.setBackground(null);
            }
        } else {
            holder.avatarSelectedView.setBackground(null);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.avatar_selection_view, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Linear scan by id that returns null when nothing matches, for example after setAvatarList
     * with an id not in the new list. Each avatar's id must be non-null here.
     */
    public AvatarData selectedAvatar() {
        for (AvatarData avatar : avatarList) {
            if (avatar.getAvatarId().equals(selectedAvatarId)) {
                return avatar;
            }
        }
        return null;
    }

    /**
     * Replaces list and selection together and redraws every row, which reapplies the tick from
     * the new id.
     */
    public void setAvatarList(List<AvatarData> avatarList, String selectedAvatarId) {
        this.avatarList = avatarList;
        this.selectedAvatarId = selectedAvatarId;
        notifyDataSetChanged();
    }

    public void setAvatarSelectionCallback(ProfileActivity.AvatarSelectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivAvatarPrice;
        private final ImageView ivAvatar;
        private final ConstraintLayout clAvatarRoot;
        private final TextView tvAvatarPurchased;
        private final TextView tvAvatarPrice;
        private final LinearLayout llAvatarPrice;
        private final LinearLayout llAvatarPurchased;
        private final View avatarSelectedView;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatarPrice = itemView.findViewById(R.id.ivAvatarPrice);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            clAvatarRoot = itemView.findViewById(R.id.clAvatarRoot);
            tvAvatarPurchased = itemView.findViewById(R.id.tvAvatarPurchased);
            tvAvatarPrice = itemView.findViewById(R.id.tvAvatarPrice);
            llAvatarPrice = itemView.findViewById(R.id.llAvatarPrice);
            llAvatarPurchased = itemView.findViewById(R.id.llAvatarPurchased);
            avatarSelectedView = itemView.findViewById(R.id.avatarSelectedView);
        }
    }
}
