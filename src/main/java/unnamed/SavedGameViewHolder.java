/*
 * Looks up the child views of one saved-game list row once, when the holder is created, so binding
 * code can reuse them without repeated findViewById calls.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.bead12.R;

public final class SavedGameViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView modeText;
    public final TextView resultText;
    public final TextView reviewButton;
    public final TextView deleteButton;
    public final ImageView backgroundImage;
    public final View foregroundView;

    /**
     * Each lookup returns null if the layout lacks that id, and the fields are not checked.
     */
    public SavedGameViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tv_saved_game_title);
        modeText = itemView.findViewById(R.id.tv_game_mode);
        resultText = itemView.findViewById(R.id.tv_game_result);
        reviewButton = itemView.findViewById(R.id.btn_review);
        deleteButton = itemView.findViewById(R.id.btn_delete);
        backgroundImage = itemView.findViewById(R.id.bgSavedGame);
        foregroundView = itemView.findViewById(R.id.fgSavedGame);
    }
}
