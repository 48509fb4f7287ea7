/*
 * Animates a matchmaking spinner in which eight stacked player icons scroll upward in a loop until
 * a match's player image arrives. The icon in a chosen slot is then swapped to that image, and the
 * whole column glides until that icon rests at translation zero. onMatchFound only records the
 * image path; the running CountDownTimer sees it on its next tick, picks the slot and hands off to
 * finishAnim, which cancels the timer and runs a one-second ValueAnimator. isMatchFound keeps that
 * hand-off to a single run, and detaching the view cancels the timer.
 */
package com.selrivio.sdk.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrivio.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class MatchMakingLoaderView extends FrameLayout {

    private CountDownTimer timer;
    private boolean isMatchFound;
    private String playerImageUrl;

    public MatchMakingLoaderView(Context context) {
        this(context, null);
    }

    public MatchMakingLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MatchMakingLoaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.matchmaking_loader_view, this, true);
        // Spacing of one icon; every translation below is a multiple or fraction of this step.
        final float translateStep = getResources().getDimension(R.dimen.icon_90);
        final List<ImageView> loaders = new ArrayList<>();
        loaders.add((ImageView) findViewById(R.id.iv_matchmaking_loader_1));
        loaders.add((ImageView) findViewById(R.id.iv_matchmaking_loader_2));
        loaders.add((ImageView) findViewById(R.id.iv_matchmaking_loader_3));
        loaders.add((ImageView) findViewById(R.id.iv_matchmaking_loader_4));
        loaders.add((ImageView) findViewById(R.id.iv_matchmaking_loader_5));
        loaders.add((ImageView) findViewById(R.id.iv_matchmaking_loader_6));
        loaders.add((ImageView) findViewById(R.id.iv_matchmaking_loader_7));
        loaders.add((ImageView) findViewById(R.id.iv_matchmaking_loader_8));

        // Setup icons into each loader.
        float loaderTranslation = -translateStep;
        // Icons start at -1, 0, 1 … 6 steps, one step apart.
        for (int i = 0; i < loaders.size(); i++) {
            final ImageView loader = loaders.get(i);
            loader.setImageBitmap(SDKUiUtils.getBitmap(context, "player_icons/icon" + (i + 1) + ".png"));
            loader.setTranslationY(loaderTranslation);
            loaderTranslation += translateStep;
        }
        // Runs for up to one hour with a 1 ms interval, so onTick fires as often as the main
        // looper allows; onFinish does nothing, so without a match the icons stop where they are
        // after that hour.
        timer = new CountDownTimer(3600000, 1) {

            public void onTick(long millisUntilFinished) {
                if (playerImageUrl == null) {
                    for (int i = 0; i < loaders.size(); i++) {
                        final ImageView loader = loaders.get(i);
                        // Each tick lifts every icon by 1/200 of a step, so moving one full step
                        // takes 200 ticks.
                        loader.setTranslationY(loader.getTranslationY() - translateStep / 200);
                        if (loader.getTranslationY() <= -translateStep) {
                            // An icon reaching -1 step wraps a full eight-step ring down, to the
                            // slot just below the icon nearest 6 steps.
                            loader.setTranslationY(loader.getTranslationY() + translateStep * loaders.size());
                        }
                    }
                } else if (!isMatchFound) {
                    int selectedLoaderIndex = 0;
                    for (int i = 0; i < loaders.size(); i++) {
                        final ImageView loader = loaders.get(i);
                        // Picks the first icon in the band just above 1 step up to 2.25 steps;
                        // with a 100 px step, 150 qualifies but 100 does not. If no icon is in the
                        // band, index 0 stays selected.
                        if (loader.getTranslationY() > (translateStep * 1) && loader.getTranslationY() <= (translateStep + (translateStep * 1.25))) {
                            selectedLoaderIndex = i;
                            break;
                        }
                    }
                    // If the matched image is one of the eight built-in icons and sits in another
                    // slot, that slot gets icon9 instead, so the player's picture does not appear
                    // twice; a path outside icon1 to icon8 changes nothing here.
                    for (int i = 0; i < loaders.size(); i++) {
                        final String selectedIconName = "player_icons/" + "icon" + (i + 1) + ".png";
                        if (selectedIconName.equals(playerImageUrl)) {
                            if (selectedLoaderIndex != i) {
                                loaders.get(i).setImageBitmap(SDKUiUtils.getBitmap(context, "player_icons/" + "icon" + (loaders.size() + 1) + ".png"));
                            }
                            break;
                        }
                    }

                    ImageView loader = loaders.get(selectedLoaderIndex);
                    loader.setImageBitmap(SDKUiUtils.getBitmap(context, playerImageUrl));
                    // Set before finishAnim so that any later tick skips this branch.
                    isMatchFound = true;
                    // Hide other loaders
                    finishAnim(loaders, loaders.get(selectedLoaderIndex).getTranslationY());
                }
            }

            public void onFinish() {

            }
        }.start();
    }

    /**
     * Cancels the loop, then over 1000 ms shifts every icon up by the same amount, position, so
     * the selected icon ends at 0 and the spacing is kept; for example, a selected icon at 1.5
     * steps and a neighbour at 2.5 end at 0 and 1.
     */
    private void finishAnim(List<ImageView> loaders, float position) {
        if (timer != null) {
            timer.cancel();
        }
        final List<Float> initialValues = new ArrayList<>();
        for (ImageView iv : loaders) {
            initialValues.add(iv.getTranslationY());
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                for (int i = 0; i < loaders.size(); i++) {
                    // Offsets are taken from the values saved before the start, not the live ones,
                    // so each frame applies an absolute shift eased by DecelerateInterpolator.
                    loaders.get(i).setTranslationY(initialValues.get(i) - (position * animation.getAnimatedFraction()));
                }
            }
        });
        animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick loop so it no longer moves icons after the view leaves the window.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Can be called at any point in the loop and takes effect on the next tick; a call after the
     * match has been shown only overwrites the field.
     */
    public void onMatchFound(String playerImageUrl) {
        this.playerImageUrl = playerImageUrl;
    }
}
