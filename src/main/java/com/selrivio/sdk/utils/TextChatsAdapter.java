/*
 * Lists chat phrases as text rows in a RecyclerView, setting each row's TextView to the chat text
 * in the theme's typeface and passing taps to a listener. It shows the text of the same EmojiChat
 * entries directly instead of drawing it into an image.
 */
package com.selrivio.sdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.R;
import com.selrivio.sdk.entity.EmojiChat;
import com.selrivio.sdk.client.SDKScreenTheme;

import java.util.ArrayList;

public class TextChatsAdapter extends RecyclerView.Adapter<TextChatsAdapter.MyViewHolder> {

    ArrayList<EmojiChat> emojis;
    Context context;
    private OnRecyclerViewItemClickListener mListener;
    /**
     * Read in each MyViewHolder constructor, so it must be non-null before the first row is
     * created.
     */
    private SDKScreenTheme theme;

    public TextChatsAdapter(Context context, ArrayList<EmojiChat> emojis, SDKScreenTheme theme) {
        this.context = context;
        this.emojis = emojis;
        this.theme = theme;
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onBindViewHolder(TextChatsAdapter.MyViewHolder holder, int position) {
        holder.chatText.setText(emojis.get(position).chat());
        holder.chatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is fixed at bind time, and the listener must be set before any row
                // is tapped.
                mListener.onItemClicked(emojis.get(position));
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mainGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_text_row, parent, false);
        return new MyViewHolder(mainGroup);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView chatText;

        public MyViewHolder(View itemView) {
            super(itemView);
            chatText = itemView.findViewById(R.id.emoji_text);
            // Applied once per inflated row, so recycled rows keep the typeface without setting it
            // again on bind.
            chatText.setTypeface(theme.getFontTypeface());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(EmojiChat emoji);
    }
}
