package com.selrivio.sdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.R;
import com.selrivio.sdk.entity.EmojiChat;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Binds each EmojiChat to an image loaded through Glide and reports taps to one listener.
 */
public class EmojiChatsAdapter extends RecyclerView.Adapter<EmojiChatsAdapter.MyViewHolder> {

    ArrayList<EmojiChat> emojis;
    Context context;
    /**
     * Static, so the listener is shared by every instance of this adapter and the last one set
     * wins for all of them.
     */
    private static RecyclerViewClickListener mListener2;

    public EmojiChatsAdapter(Context context, ArrayList<EmojiChat> emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    public void setOnRecyclerViewItemClickListener(RecyclerViewClickListener mListener2) {
        this.mListener2 = mListener2;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Glide ties the load to this context's lifecycle, so the context must still be alive when
        // rows bind.
        Glide.with(context).load(emojis.get(position).drawable())
                .into(holder.emojiImage);

        holder.emojiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time; if the list changes without a rebind,
                // the tap reports the item now at that index.
                mListener2.onItemClick(emojis.get(position));
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mainGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_emoji_row, parent, false);
        return new MyViewHolder(mainGroup);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        private ImageView emojiImage;


        public MyViewHolder(View itemView) {
            super(itemView);
            emojiImage = itemView.findViewById(R.id.emoji_image);

        }
    }
    /**
     * Listener For Emoji Click
     */
    public interface RecyclerViewClickListener {
        void onItemClick(EmojiChat data);
    }
}
