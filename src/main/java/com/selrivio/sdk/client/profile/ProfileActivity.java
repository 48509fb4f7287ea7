/*
 * Shows a bottom-sheet editor for the signed-in user's player name and picture. It checks a
 * changed name against the remote players table and writes the updated user record.
 * showProfileEditView themes and wires the sheet, reads the current User from the SDK singleton
 * and keeps a copy of its name, search key, avatar id and image for rollback. Tapping the picture
 * opens an avatar grid or an image grid overlay, which stores the choice in selectedAvatarId,
 * avatarMappedOldImg or selectedImg. Submit mutates the User and calls callForUpdateProfile, which
 * saves it remotely and locally on success or restores the copy on failure.
 */
package com.selrivio.sdk.client.profile;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.SelriVioSDK;
import com.selrivio.sdk.R;
import com.selrivio.sdk.callback.CommonCallback;
import com.selrivio.sdk.client.SDKActivity;
import com.selrivio.sdk.client.signin.SignInHelper;
import com.selrivio.sdk.entity.AvatarData;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.GameServiceUtils;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.selrivio.sdk.utils.SDKUiUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

/**
 * Activity results: 102 is set after cancel, 105 after a successful save.
 */
public class ProfileActivity extends SDKActivity {

    /**
     * Starts as an empty string rather than null, so the selectedImg.equals calls in the submit
     * handler and both selection overlays can run before any image is picked.
     */
    private String selectedImg = "";
    /**
     * Null until an avatar is confirmed in the avatar overlay; the submit handler treats null or
     * empty as "no avatar change".
     */
    private String selectedAvatarId = null;
    /**
     * Old-style image path of the confirmed avatar, copied into playerImg alongside the avatar id
     * when saving; it is overwritten only when the newly confirmed avatar has a non-empty value.
     */
    private String avatarMappedOldImg = null;

    private View profileEditView;
    /**
     * lastTriedPlayerName holds the lowercased name the last query found already taken, so
     * retyping or resubmitting it is rejected without another query; prevPlayerName holds the text
     * before the latest edit, used to undo an edit past the maximum length.
     */
    private String lastTriedPlayerName, prevPlayerName;
    /**
     * Values captured from the User when the sheet is built; callForUpdateProfile writes them back
     * if the remote save fails, because the User is mutated before the write.
     */
    private String origPlayerName, origSearchKey, origAvatarId, origPlayerImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk);
        // The edit view is built here only when canProceed returns true; onSignInSuccess also
        // builds it. The analytics event below is sent on every onCreate either way.
        if (canProceed())
            showProfileEditView();
        SDKAnalyticsCommon.sendCustomEvent("SV_ProfileEdit","SV_ProfileEdit","SV_ProfileEdit","SV_ProfileEdit");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressLint("SetTextI18n")
    private void showProfileEditView() {
        // Both limits come from remote config, so they can differ between launches; the counter
        // and the checks below read them once per build of the sheet.
        int maxLength = SDKRemoteConfigHelper.INSTANCE.playerNameMaxLength();
        int minLength = SDKRemoteConfigHelper.INSTANCE.playerNameMinLength();

        ViewGroup rootView = rootView();
        profileEditView = getLayoutInflater().inflate(R.layout.profile_edit_view, rootView, false);
        ((ProgressBar) profileEditView.findViewById(R.id.pb_loading)).getIndeterminateDrawable().setColorFilter
                (getResources().getColor(theme.getBottomSheetPrimaryColor()),
                        PorterDuff.Mode.SRC_IN);
        profileEditView.findViewById(R.id.clProfileEdit).setBackground(getResources().getDrawable(theme.getBottomSheetBG()));
        profileEditView.findViewById(R.id.bgEditName).setBackground(getResources().getDrawable(theme.getBottomSheetInputBG()));
        ((TextView) profileEditView.findViewById(R.id.tv_edit_profile)).setTypeface(theme.getFontTypeface());
        ((TextView) profileEditView.findViewById(R.id.tv_edit_profile)).setTextColor(getResources().getColor(theme.getBottomSheetPrimaryColor()));
        ((TextView) profileEditView.findViewById(R.id.tv_error)).setTypeface(theme.getFontTypeface());
        ((TextView) profileEditView.findViewById(R.id.tv_length_view)).setTypeface(theme.getFontTypeface());
        ((TextView) profileEditView.findViewById(R.id.tv_length_view)).setTextColor(getResources().getColor(theme.getBottomSheetPrimaryColor()));
        ((TextView) profileEditView.findViewById(R.id.tv_cancel)).setTypeface(theme.getFontTypeface());
        ((TextView) profileEditView.findViewById(R.id.tv_submit)).setTypeface(theme.getFontTypeface());
        ((TextView) profileEditView.findViewById(R.id.tv_cancel)).setTextColor(getResources().getColor(theme.getBottomSheetSecondaryButtonTextColor()));
        ((TextView) profileEditView.findViewById(R.id.tv_cancel)).setBackground(getResources().getDrawable(theme.getBottomSheetSecondaryButtonBG()));
        ((TextView) profileEditView.findViewById(R.id.tv_submit)).setBackground(getResources().getDrawable(theme.getBottomSheetPrimaryButtonBG()));
        ((TextView) profileEditView.findViewById(R.id.tv_submit)).setTextColor(getResources().getColor(theme.getBottomSheetPrimaryButtonTextColor()));
        ((TextInputLayout) profileEditView.findViewById(R.id.til_name)).setTypeface(theme.getFontTypeface());
        ((EditText) profileEditView.findViewById(R.id.et_name)).setTypeface(theme.getFontTypeface());
        ((EditText) profileEditView.findViewById(R.id.et_name)).setTextColor(getResources().getColor(theme.getBottomSheetInputTextColor()));
        ((EditText) profileEditView.findViewById(R.id.et_name)).setHintTextColor(getResources().getColor(theme.getBottomSheetInputHintColor()));
        // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ((EditText) profileEditView.findViewById(R.id.et_name)).setTextCursorDrawable(getResources().getDrawable(theme.getBottomSheetInputCursorDrawable()));
        }
        // One color used for every state, so the floating hint looks the same focused or not.
        ColorStateList sl = ColorStateList.valueOf(getResources().getColor(theme.getBottomSheetInputTextColor()));
        ((TextInputLayout) profileEditView.findViewById(R.id.til_name)).setDefaultHintTextColor(sl);
        ((TextInputLayout) profileEditView.findViewById(R.id.til_name)).setHintTextColor(sl);

        final User user = SelriVioSDK.getInstance().getUser();
        // prevPlayerName starts as the stored name so the first over-length edit has something to
        // revert to.
        prevPlayerName = user.getPlayerName();
        origPlayerName = user.getPlayerName();
        origSearchKey = user.getSearchKey();
        origAvatarId = user.getAvatarId();
        origPlayerImg = user.getPlayerImg();
        final EditText etPlayerName = (EditText) profileEditView.findViewById(R.id.et_name);
        etPlayerName.setText(user.getPlayerName());
        final TextView tvNameLength = (TextView) profileEditView.findViewById(R.id.tv_length_view);
        // Counter shows current/max; for example a 5-character name with a max of 16 reads "5/16".
        tvNameLength.setText(user.getPlayerName().length() + "/" + maxLength);

        final ImageView iv_user = (ImageView) profileEditView.findViewById(R.id.iv_user);

        SDKUiUtils.loadUserImage(iv_user, this, user,theme.getIconBGColor());

        // Opens the avatar grid when the client supports avatars, otherwise the fixed image grid;
        // the ProfileEditImageClicked event is sent in both cases and the avatar event only in the
        // first.
        iv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SelriVioSDK.getInstance().getClient().isAvatarSupported()){
                    showAvatarSelectionView(rootView);
                    SDKAnalyticsCommon.sendCustomEvent("ProfileEditAvatarClicked","ProfileEditAvatarClicked","ProfileEditAvatarClicked","ProfileEditAvatarClicked");
                }else {
                    showImageSelectionView(rootView);
                }
                SDKAnalyticsCommon.sendCustomEvent("ProfileEditImageClicked","ProfileEditImageClicked","ProfileEditImageClicked","ProfileEditImageClicked");
            }
        });

        // The small edit icon just forwards to the picture's click handler so both open the same
        // overlay.
        profileEditView.findViewById(R.id.iv_user_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_user.performClick();
            }
        });

        etPlayerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the text before each change, which is what onTextChanged restores when
                // the new text is too long.
                prevPlayerName = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An edit that pushes the text past maxLength is undone by putting back the
                // previous text; the rest of the method then reads the text again from the field.
                if (s.length() > maxLength) {
                    etPlayerName.setText(prevPlayerName);
                }
                final String newPlayerName = etPlayerName.getText().toString();
                String text = newPlayerName.length() + "/" + maxLength;
                tvNameLength.setText(text);

                // Too-short names disable the submit look and show the minimum-length error, and
                // return early so no later branch clears that error.
                if (newPlayerName.length() < minLength) {
                    profileEditView.findViewById(R.id.tv_submit).setBackground(getResources().getDrawable(theme.getDisabledButtonBG()));
                    ((TextView) profileEditView.findViewById(R.id.tv_error)).setText(getString(R.string.sdk_min_length_error) + minLength);
                    return;
                }

                // Compared lowercased because lastTriedPlayerName is stored lowercased, so "Alex"
                // matches a rejected "alex".
                if (newPlayerName.toLowerCase().equals(lastTriedPlayerName)) {
                    profileEditView.findViewById(R.id.tv_submit).setBackground(getResources().getDrawable(theme.getDisabledButtonBG()));
                    ((TextView) profileEditView.findViewById(R.id.tv_error)).setText(getResources().getString(R.string.player_already_exist));
                } else if (newPlayerName.equals(user.getPlayerName()) && (!SDKUiUtils.isNotEmpty(selectedImg) ||
                        selectedImg.equals(user.getPlayerImg())) && (!SDKUiUtils.isNotEmpty(selectedAvatarId) || selectedAvatarId.equals(user.getAvatarId()))) {
                    profileEditView.findViewById(R.id.tv_submit).setBackground(getResources().getDrawable(theme.getDisabledButtonBG()));
                    ((TextView) profileEditView.findViewById(R.id.tv_error)).setText("");
                } else {
                    ((TextView) profileEditView.findViewById(R.id.tv_submit)).setBackground(getResources().getDrawable(theme.getPrimaryButtonBG()));
                    ((TextView) profileEditView.findViewById(R.id.tv_error)).setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Cancel slides the sheet out first and only then sets result 102 and finishes, because
        // hideBottomSheet runs the callback at the end of the animation.
        profileEditView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKAnalyticsCommon.sendCustomEvent("ProfileEditCancelClicked","ProfileEditCancelClicked",
                        "ProfileEditCancelClicked","ProfileEditCancelClicked");
                hideBottomSheet(profileEditView.findViewById(R.id.clProfileEdit), new CommonCallback() {
                    @Override
                    public void call() {
                        setResult(102);
                        finish();
                    }
                });
            }
        });

        profileEditView.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a name whose lowercased form differs from the stored search key needs a
                // uniqueness query; for example "Alex" with search key "alex" goes to the
                // picture-only branch below.
                if (!etPlayerName.getText().toString().toLowerCase().equals(user.getSearchKey())) {
                    // A name already found taken is rejected locally without a network round trip.
                    if (etPlayerName.getText().toString().toLowerCase().equals(lastTriedPlayerName)) {
                        ((TextView) profileEditView.findViewById(R.id.tv_error)).setText(getResources().getString(R.string.player_already_exist));
                    } else {
                        showLoader();
                        // Looks for any player record whose searchKey equals the lowercased name;
                        // an empty result means nobody holds that name.
                        SDKRemoteDatabaseHelper.playersTable().whereEqualTo("searchKey",
                                etPlayerName.getText().toString().toLowerCase()).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    QuerySnapshot value = task.getResult();
                                    // A null or empty result means the name is free; the User
                                    // fields are set before the write, and callForUpdateProfile
                                    // rolls them back if the write fails.
                                    if (value == null || value.isEmpty()) {
                                        // Player name can be used
                                        user.setPlayerName(etPlayerName.getText().toString());
                                        user.setSearchKey(etPlayerName.getText().toString().toLowerCase());
                                        // An avatar choice takes precedence over a plain image
                                        // choice, and its mapped old image, when present, replaces
                                        // playerImg.
                                        if(SDKUiUtils.isNotEmpty(selectedAvatarId)){
                                            user.setAvatarId(selectedAvatarId);
                                            if(SDKUiUtils.isNotEmpty(avatarMappedOldImg))
                                             user.setPlayerImg(avatarMappedOldImg);
                                        }else if(SDKUiUtils.isNotEmpty(selectedImg)) {
                                            user.setPlayerImg(selectedImg);
                                        }
                                        callForUpdateProfile(user);
                                    } else {
                                        // Player name cannot be used
                                        lastTriedPlayerName = etPlayerName.getText().toString().toLowerCase();
                                        hideLoader();
                                        ((TextView) profileEditView.findViewById(R.id.tv_error)).setText(getResources().getString(R.string.player_already_exist));
                                        Toast.makeText(ProfileActivity.this, getResources().getString(R.string.player_already_exist), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Error while processing
                                    hideLoader();
                                    Toast.makeText(ProfileActivity.this, getResources().getString(R.string.error_while_processing), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    // Same name: saves only if a different avatar or a different non-empty image
                    // was chosen; otherwise the tap does nothing and the loader is not shown.
                    if(SDKUiUtils.isNotEmpty(selectedAvatarId) && !selectedAvatarId.equals(user.getAvatarId())){
                        showLoader();
                        user.setAvatarId(selectedAvatarId);
                        if(SDKUiUtils.isNotEmpty(avatarMappedOldImg)) {
                            user.setPlayerImg(avatarMappedOldImg);
                        }
                        callForUpdateProfile(user);
                    }else if (!selectedImg.equals(user.getPlayerImg()) && SDKUiUtils.isNotEmpty(selectedImg)) {
                        showLoader();
                        user.setPlayerImg(selectedImg);
                        callForUpdateProfile(user);
                    }
                }
            }
        });

        // The sheet stays invisible until the delayed slide-in, so it does not flash at its final
        // position first.
        profileEditView.findViewById(R.id.clProfileEdit).setVisibility(View.INVISIBLE);
        // Posted after addView with a delay; by the time it runs the sheet has normally been laid
        // out, so getHeight in showBottomSheet gives the distance to slide.
        profileEditView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showBottomSheet(profileEditView.findViewById(R.id.clProfileEdit));
            }
        }, 200);
        rootView.addView(profileEditView);
    }

    /**
     * Swaps every input and button for the progress bar while a query or save is in flight, which
     * also keeps the user from submitting twice.
     */
    private void showLoader() {
        profileEditView.findViewById(R.id.til_name).setVisibility(View.INVISIBLE);
        profileEditView.findViewById(R.id.tv_error).setVisibility(View.INVISIBLE);
        profileEditView.findViewById(R.id.tv_length_view).setVisibility(View.INVISIBLE);
        profileEditView.findViewById(R.id.iv_user).setVisibility(View.INVISIBLE);
        profileEditView.findViewById(R.id.iv_user_edit).setVisibility(View.INVISIBLE);
        profileEditView.findViewById(R.id.tv_cancel).setVisibility(View.INVISIBLE);
        profileEditView.findViewById(R.id.tv_submit).setVisibility(View.INVISIBLE);
        profileEditView.findViewById(R.id.bgEditName).setVisibility(View.INVISIBLE);
        profileEditView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    }

    /**
     * Exact reverse of showLoader; every failure path calls it, while the success path finishes
     * the activity instead.
     */
    private void hideLoader() {
        profileEditView.findViewById(R.id.til_name).setVisibility(View.VISIBLE);
        profileEditView.findViewById(R.id.tv_error).setVisibility(View.VISIBLE);
        profileEditView.findViewById(R.id.tv_length_view).setVisibility(View.VISIBLE);
        profileEditView.findViewById(R.id.iv_user).setVisibility(View.VISIBLE);
        profileEditView.findViewById(R.id.iv_user_edit).setVisibility(View.VISIBLE);
        profileEditView.findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
        profileEditView.findViewById(R.id.tv_submit).setVisibility(View.VISIBLE);
        profileEditView.findViewById(R.id.bgEditName).setVisibility(View.VISIBLE);
        profileEditView.findViewById(R.id.pb_loading).setVisibility(View.INVISIBLE);
    }

    /**
     * Overwrites the whole player record keyed by the user's uid with the mutated User. On success
     * it also stores the user locally through SignInHelper, sets result 105 and finishes. On
     * failure it restores the four captured fields, restores the form and logs the exception.
     */
    private void callForUpdateProfile(final User user) {
        SDKRemoteDatabaseHelper.playerRecord(user.getUid())
                .set(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    SDKAnalyticsCommon.sendCustomEvent("ProfileEditSaved","ProfileEditSaved","ProfileEditSaved","ProfileEditSaved");
                    SignInHelper.INSTANCE.saveUser(ProfileActivity.this, user);
                    Toast.makeText(ProfileActivity.this, getResources().getString(R.string.profile_updated), Toast.LENGTH_LONG).show();
                    ProfileActivity.this.setResult(105);
                    finish();
                } else {
                    // Error while processing
                    user.setPlayerName(origPlayerName);
                    user.setSearchKey(origSearchKey);
                    user.setAvatarId(origAvatarId);
                    user.setPlayerImg(origPlayerImg);
                    hideLoader();
                    SDKLoggingHelper.logException(ProfileActivity.class.getSimpleName(),task.getException());
                    SDKAnalyticsCommon.sendCustomEvent("ProfileEditFailed","ProfileEditFailed","ProfileEditFailed","ProfileEditFailed");
                    Toast.makeText(ProfileActivity.this, getResources().getString(R.string.error_while_processing), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showImageSelectionView(final ViewGroup rootView) {
        // The edit sheet is hidden but kept in place under the overlay; cancel and a confirmed
        // choice both make it visible again.
        profileEditView.setVisibility(View.INVISIBLE);

        View profileImgView = getLayoutInflater().inflate(R.layout.profile_image_selection_view, rootView, false);
        profileImgView.findViewById(R.id.clImageSelectionRoot).setBackground(getResources().getDrawable(theme.getScreenBG()));
        ((TextView) profileImgView.findViewById(R.id.tv_choose_profile_image)).setTextColor(getResources().getColor(theme.getPrimaryTextColor()));
        ((TextView) profileImgView.findViewById(R.id.tv_choose_profile_image)).setTypeface(theme.getFontTypeface());
        profileImgView.findViewById(R.id.tv_img_cancel).setBackground(getResources().getDrawable(theme.getDisabledButtonBG()));
        ((TextView) profileImgView.findViewById(R.id.tv_img_cancel)).setTypeface(theme.getFontTypeface());
        ((TextView) profileImgView.findViewById(R.id.tv_img_cancel)).setTextColor(getResources().getColor(theme.getDisabledButtonTextColor()));
        profileImgView.findViewById(R.id.tv_img_submit).setBackground(getResources().getDrawable(theme.getPrimaryButtonBG()));
        ((TextView) profileImgView.findViewById(R.id.tv_img_submit)).setTypeface(theme.getFontTypeface());
        ((TextView) profileImgView.findViewById(R.id.tv_img_submit)).setTextColor(getResources().getColor(theme.getPrimaryButtonTextColor()));
        RecyclerView rvImage = (RecyclerView) profileImgView.findViewById(R.id.rv_image);

        // Three-column grid of the built-in player images.
        rvImage.setLayoutManager(new GridLayoutManager(this, 3));
        // Picking a cell only styles the hidden edit sheet's submit button; the choice is applied
        // when the overlay's own submit is tapped.
        final ImageSelectionAdapter adapter = new ImageSelectionAdapter(this, theme, new ImageSelectionCallback() {
            @Override
            public void onImageSelected(int position) {
                ((TextView) profileEditView.findViewById(R.id.tv_submit)).setBackground(getResources().getDrawable(theme.getPrimaryButtonBG()));
            }
        });
        profileImgView.findViewById(R.id.tv_img_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileEditView.setVisibility(View.VISIBLE);
                rootView.removeView(profileImgView);
            }
        });
        profileImgView.findViewById(R.id.tv_img_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative position means nothing is selected, in which case the tap is ignored
                // and the overlay stays open.
                if (adapter.selectedPosition() >= 0) {
                    profileEditView.setVisibility(View.VISIBLE);
                    // Converts the grid position into the stored image value, which is what gets
                    // compared with and saved as playerImg.
                    selectedImg = GameServiceUtils.getPlayerImage(adapter.selectedPosition());

                    ImageView ivProfileImage = ((ImageView) profileEditView.findViewById(R.id.iv_user));

                    SDKUiUtils.loadPlayerImageByUri(ivProfileImage,ProfileActivity.this,selectedImg,theme.getIconBGColor());

                    // Choosing the image the user already has leaves submit looking disabled.
                    if (selectedImg.equals(SelriVioSDK.getInstance().getUser().getPlayerImg())) {
                        profileEditView.findViewById(R.id.tv_submit).setBackground(getResources().getDrawable(theme.getDisabledButtonBG()));
                    } else {
                        ((TextView) profileEditView.findViewById(R.id.tv_submit)).setBackground(getResources().getDrawable(theme.getPrimaryButtonBG()));
                    }
                    rootView.removeView(profileImgView);
                }
            }
        });
        rvImage.setAdapter(adapter);
        rootView.addView(profileImgView);
    }

    @SuppressLint("SetTextI18n")
    private void showAvatarSelectionView(final ViewGroup rootView) {
        profileEditView.setVisibility(View.INVISIBLE);

        // Reuses the image-selection layout, adding its store popup container for avatars that are
        // not yet purchased.
        final View profileImgView = getLayoutInflater().inflate(R.layout.profile_image_selection_view, rootView, false);
        profileImgView.findViewById(R.id.clImageSelectionRoot).setBackground(getResources().getDrawable(theme.getScreenBG()));
        ((TextView) profileImgView.findViewById(R.id.tv_choose_profile_image)).setTextColor(getResources().getColor(theme.getPrimaryTextColor()));
        ((TextView) profileImgView.findViewById(R.id.tv_choose_profile_image)).setTypeface(theme.getFontTypeface());
        profileImgView.findViewById(R.id.tv_img_cancel).setBackground(getResources().getDrawable(theme.getDisabledButtonBG()));
        ((TextView) profileImgView.findViewById(R.id.tv_img_cancel)).setTypeface(theme.getFontTypeface());
        ((TextView) profileImgView.findViewById(R.id.tv_img_cancel)).setTextColor(getResources().getColor(theme.getDisabledButtonTextColor()));
        profileImgView.findViewById(R.id.tv_img_submit).setBackground(getResources().getDrawable(theme.getPrimaryButtonBG()));
        ((TextView) profileImgView.findViewById(R.id.tv_img_submit)).setTypeface(theme.getFontTypeface());
        ((TextView) profileImgView.findViewById(R.id.tv_img_submit)).setTextColor(getResources().getColor(theme.getPrimaryButtonTextColor()));
        RecyclerView rvImage = (RecyclerView) profileImgView.findViewById(R.id.rv_image);

        rvImage.setLayoutManager(new GridLayoutManager(this, 3));
        final FrameLayout avatarPurchasePopupView = profileImgView.findViewById(R.id.flIAMStorePopupView);
        // The adapter receives the user's current avatar id along with the client's avatar list.
        final AvatarSelectionAdapter adapter = new AvatarSelectionAdapter(this, theme, SelriVioSDK.getInstance().getUser().getAvatarId(),
                SelriVioSDK.getInstance().getClientCallback().getAvatarList(false));
        adapter.setAvatarSelectionCallback(new AvatarSelectionCallback() {
            @Override
            public void onAvatarSelected(AvatarData avatarData) {
                // A purchased avatar just enables submit; an unpurchased one opens the client's
                // purchase flow inside the popup container.
                if (avatarData.isPurchased()) {
                    ((TextView) profileEditView.findViewById(R.id.tv_submit)).setBackground(getResources().getDrawable(theme.getPrimaryButtonBG()));
                } else {
                    avatarPurchasePopupView.setVisibility(View.VISIBLE);
                    SelriVioSDK.getInstance().getClientCallback().onAvatarPurchaseClick(avatarData.getAvatarId(), ProfileActivity.this,
                            avatarPurchasePopupView, new CommonCallback() {
                        @Override
                        public void call() {
                            // Runs when the purchase flow closes: clears the popup, reloads the
                            // avatar list and keeps the current grid selection unless the tapped
                            // avatar is now purchased, in which case that avatar becomes selected.
                            avatarPurchasePopupView.removeAllViews();
                            avatarPurchasePopupView.setVisibility(View.INVISIBLE);
                            AvatarData currentSelection = adapter.selectedAvatar();
                            // This local shadows the selectedAvatarId field, so nothing here
                            // changes what the edit sheet will save.
                            String selectedAvatarId = currentSelection != null ? currentSelection.getAvatarId() : null;
                            List<AvatarData> avatarList = SelriVioSDK.getInstance().getClientCallback().getAvatarList(false);
                            for (AvatarData data : avatarList) {
                                if (data.getAvatarId().equals(avatarData.getAvatarId()) && data.isPurchased()) {
                                    selectedAvatarId = data.getAvatarId();
                                    break;
                                }
                            }
                            adapter.setAvatarList(avatarList, selectedAvatarId);
                        }
                    });
                }
            }
        });
        profileImgView.findViewById(R.id.tv_img_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileEditView.setVisibility(View.VISIBLE);
                rootView.removeView(profileImgView);
            }
        });
        profileImgView.findViewById(R.id.tv_img_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarData selectedAvatarData = adapter.selectedAvatar();
                if (selectedAvatarData != null) {
                    profileEditView.setVisibility(View.VISIBLE);
                    // Written through ProfileActivity.this to set the field rather than a local,
                    // which is what the submit handler reads.
                    ProfileActivity.this.selectedAvatarId = selectedAvatarData.getAvatarId();
                    // When the new avatar has no old image, any value stored from an earlier
                    // confirmation stays in place.
                    if(SDKUiUtils.isNotEmpty(selectedAvatarData.getOldIconImg()))
                      avatarMappedOldImg = selectedAvatarData.getOldIconImg();

                    SDKUiUtils.loadPlayerImageByResourceId((ImageView) profileEditView.findViewById(R.id.iv_user), ProfileActivity.this, selectedAvatarData.getImg());

                    if (selectedImg.equals(SelriVioSDK.getInstance().getUser().getPlayerImg())) {
                        profileEditView.findViewById(R.id.tv_submit).setBackground(getResources().getDrawable(theme.getDisabledButtonBG()));
                    } else {
                        ((TextView) profileEditView.findViewById(R.id.tv_submit)).setBackground(getResources().getDrawable(theme.getPrimaryButtonBG()));
                    }
                    rootView.removeView(profileImgView);
                }
            }
        });
        rvImage.setAdapter(adapter);
        rootView.addView(profileImgView);
    }

    @Override
    public void onBackPressed() {
        // The popup container exists only while the avatar overlay is attached; while it is
        // visible the client gets its first child and may consume the back press, otherwise the
        // default back behavior runs.
        if (findViewById(R.id.flIAMStorePopupView) != null && findViewById(R.id.flIAMStorePopupView).getVisibility() == View.VISIBLE) {
            if (!SelriVioSDK.getInstance().getClientCallback().handleBackPressInPurchaseFlow(((FrameLayout) findViewById(R.id.flIAMStorePopupView)).getChildAt(0)))
                super.onBackPressed();
        } else
            super.onBackPressed();
    }

    /**
     * Builds the edit sheet again, which also re-captures the rollback fields from the current
     * User.
     */
    @Override
    public void onSignInSuccess() {
        showProfileEditView();
    }

    /**
     * Called by ImageSelectionAdapter with the grid position of the tapped image.
     */
    public interface ImageSelectionCallback {
        void onImageSelected(int position);
    }

    /**
     * Called by AvatarSelectionAdapter with the tapped avatar, purchased or not.
     */
    public interface AvatarSelectionCallback {
        void onAvatarSelected(AvatarData avatarData);
    }

    /** Slides the edit sheet up from the bottom edge into view. */
    private static void showBottomSheet(View sheet) {
        // Starts the sheet exactly its own height below its resting place, then animates the
        // offset back to zero over 200 ms.
        sheet.setTranslationY(sheet.getHeight());
        sheet.setVisibility(View.VISIBLE);
        sheet.animate().translationY(0).setDuration(200).start();
    }

    /** Slides the edit sheet down out of view, then runs the callback. */
    private static void hideBottomSheet(View sheet, CommonCallback callback) {
        // withEndAction runs the callback only after the slide-out completes, so finish is not
        // called mid-animation.
        sheet.animate().translationY(sheet.getHeight()).setDuration(200)
                .withEndAction(callback::call).start();
    }
}
