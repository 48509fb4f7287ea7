/*
 * Shows emoji chats in a RecyclerView with one image per row: each chat's text is drawn into a
 * bitmap that Glide loads into the row's ImageView. Taps on an image go to a listener, which must
 * be set before the first tap.
 */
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

public class EmojiChatsAdapter extends RecyclerView.Adapter<EmojiChatsAdapter.MyViewHolder> {

    ArrayList<EmojiChat> emojis;
    Context context;
    /**
     * Static, so the listener set most recently is shared by every instance of this adapter.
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
        // A new bitmap is drawn on every bind; nothing is cached here.
        Glide.with(context).load(emojiBitmap(emojis.get(position).chat()))
                .into(holder.emojiImage);

        holder.emojiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, so the item reported is the one shown
                // when the row was last bound.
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

    /** The emoji chats are characters now (EmojiChat.chat()); each is drawn into a square bitmap. */
    private static android.graphics.Bitmap emojiBitmap(String emoji) {
        // The 96 px square with a 72 px text size (96 × 0.75) leaves a margin around the glyph.
        int size = 96;
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size * 0.75f);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        android.graphics.Paint.FontMetrics metrics = paint.getFontMetrics();
        // Align.CENTER centres the glyph horizontally. Vertically, the baseline is moved by half
        // of ascent plus descent so the glyph's middle sits on the centre; ascent is negative, so
        // ascent -70 and descent 20 put the baseline at 48 + 25 = 73.
        new android.graphics.Canvas(bitmap).drawText(emoji, size / 2f, size / 2f - (metrics.ascent + metrics.descent) / 2f, paint);
        return bitmap;
    }
}
