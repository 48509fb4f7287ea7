package com.selrivio.sdk.client;

import android.graphics.Typeface;

import com.selrivio.sdk.R;
import com.selrivio.sdk.entity.SDKTheme;

/**
 * The older SDK screens' view of the theme: the getters they call, read from the game's SDKTheme
 * where it has the value, else the SDK's own resource for that part of the screen.
 */
public class SDKScreenTheme {
    private final SDKTheme theme;

    public SDKScreenTheme(SDKTheme theme) {
        this.theme = theme != null ? theme : new SDKTheme.Builder().build();
    }

    public SDKTheme sdkTheme() {
        return theme;
    }

    private static int orDefault(int value, int fallback) {
        return value != 0 ? value : fallback;
    }

    public int getAvatarBG() {
        return R.drawable.sdk_avatar_bg;
    }

    public int getAvatarPriceBG() {
        return R.drawable.sdk_avatar_price_bg;
    }

    public int getAvatarPriceImg() {
        return R.drawable.sdk_avatar_price_img;
    }

    public int getAvatarPriceTextColor() {
        return R.color.sdk_avatar_price_text_color;
    }

    public int getAvatarPurchasedBG() {
        return R.drawable.sdk_avatar_purchased_bg;
    }

    public int getAvatarPurchasedText() {
        return R.string.sdk_avatar_purchased;
    }

    public int getAvatarPurchasedTextColor() {
        return R.color.sdk_avatar_purchased_text_color;
    }

    public int getAvatarSelectedTick() {
        return R.drawable.sdk_avatar_selected_tick;
    }

    public int getBottomSheetBG() {
        return R.drawable.sdk_bottom_sheet_bg;
    }

    public int getBottomSheetInputBG() {
        return R.drawable.sdk_bottom_sheet_input_bg;
    }

    public int getBottomSheetInputCursorDrawable() {
        return R.drawable.sdk_bottom_sheet_input_cursor_drawable;
    }

    public int getBottomSheetInputHintColor() {
        return R.color.sdk_bottom_sheet_input_hint_color;
    }

    public int getBottomSheetInputTextColor() {
        return R.color.sdk_bottom_sheet_input_text_color;
    }

    public int getBottomSheetPrimaryButtonBG() {
        return R.drawable.sdk_bottom_sheet_primary_button_bg;
    }

    public int getBottomSheetPrimaryButtonTextColor() {
        return R.color.sdk_bottom_sheet_primary_button_text_color;
    }

    public int getBottomSheetPrimaryColor() {
        return R.color.sdk_bottom_sheet_primary_color;
    }

    public int getBottomSheetSecondaryButtonBG() {
        return R.drawable.sdk_bottom_sheet_secondary_button_bg;
    }

    public int getBottomSheetSecondaryButtonTextColor() {
        return R.color.sdk_bottom_sheet_secondary_button_text_color;
    }

    public int getBtnClose() {
        return orDefault(theme.btnClose, R.drawable.sdk_btn_close);
    }

    public int getContainerListItemBG() {
        return orDefault(theme.containerListItemBG, R.drawable.sdk_container_list_item_bg);
    }

    public int getContainerListItemPrimaryBtnBG() {
        return R.drawable.sdk_container_list_item_primary_btn_bg;
    }

    public int getContainerListItemPrimaryBtnTextColor() {
        return R.color.sdk_container_list_item_primary_btn_text_color;
    }

    public int getContainerListItemPrimaryTextColor() {
        return R.color.sdk_container_list_item_primary_text_color;
    }

    public int getContainerListItemSecondaryBtnBG() {
        return R.drawable.sdk_container_list_item_secondary_btn_bg;
    }

    public int getContainerListItemSecondaryBtnTextColor() {
        return R.color.sdk_container_list_item_secondary_btn_text_color;
    }

    public int getContainerListItemSecondaryTextColor() {
        return R.color.sdk_container_list_item_secondary_text_color;
    }

    public int getDisabledButtonBG() {
        return R.drawable.sdk_disabled_button_bg;
    }

    public int getDisabledButtonTextColor() {
        return R.color.sdk_disabled_button_text_color;
    }

    public Typeface getFontTypeface() {
        return theme.fontTypeface;
    }

    public int getGreenTextColor() {
        return R.color.sdk_green_text_color;
    }

    public int getGridItemBG() {
        return R.drawable.sdk_grid_item_bg;
    }

    public int getGridItemBtnBG() {
        return R.drawable.sdk_grid_item_btn_bg;
    }

    public int getGridItemBtnTextColor() {
        return R.color.sdk_grid_item_btn_text_color;
    }

    public int getGridItemClose() {
        return R.drawable.sdk_grid_item_close;
    }

    public int getGridItemFG() {
        return R.drawable.sdk_grid_item_fg;
    }

    public int getGridItemTextColor() {
        return R.color.sdk_grid_item_text_color;
    }

    public int getIconBGColor() {
        return orDefault(theme.iconBGColor, R.color.sdk_icon_bg_color);
    }

    public int getLeaderBoardFirstRankBG() {
        return R.drawable.sdk_leader_board_first_rank_bg;
    }

    public int getLeaderBoardFirstRankPrimaryTextColor() {
        return R.color.sdk_leader_board_first_rank_primary_text_color;
    }

    public int getLeaderBoardFirstRankSecondaryTextColor() {
        return R.color.sdk_leader_board_first_rank_secondary_text_color;
    }

    public int getLeaderBoardSecondRankBG() {
        return R.drawable.sdk_leader_board_second_rank_bg;
    }

    public int getLeaderBoardSecondRankPrimaryTextColor() {
        return R.color.sdk_leader_board_second_rank_primary_text_color;
    }

    public int getLeaderBoardSecondRankSecondaryTextColor() {
        return R.color.sdk_leader_board_second_rank_secondary_text_color;
    }

    public int getLeaderBoardThirdRankBG() {
        return R.drawable.sdk_leader_board_third_rank_bg;
    }

    public int getLeaderBoardThirdRankPrimaryTextColor() {
        return R.color.sdk_leader_board_third_rank_primary_text_color;
    }

    public int getLeaderBoardThirdRankSecondaryTextColor() {
        return R.color.sdk_leader_board_third_rank_secondary_text_color;
    }

    public int getListContainerBG() {
        return R.drawable.sdk_list_container_bg;
    }

    public int getListContainerNoteTextColor() {
        return R.color.sdk_list_container_note_text_color;
    }

    public int getPopupBG() {
        return orDefault(theme.popupBG, R.drawable.sdk_popup_bg);
    }

    public int getPopupBtnBG() {
        return orDefault(theme.popupBtnBG, R.drawable.sdk_popup_btn_bg);
    }

    public int getPopupBtnTextColor() {
        return orDefault(theme.popupBtnTextColor, R.color.sdk_popup_btn_text_color);
    }

    public int getPopupFG() {
        return orDefault(theme.popupFG, R.drawable.sdk_popup_fg);
    }

    public int getPopupHighlightTextColor() {
        return R.color.sdk_popup_highlight_text_color;
    }

    public int getPopupInputBG() {
        return R.drawable.sdk_popup_input_bg;
    }

    public int getPopupInputCursorDrawable() {
        return R.drawable.sdk_popup_input_cursor_drawable;
    }

    public int getPopupInputHintColor() {
        return R.color.sdk_popup_input_hint_color;
    }

    public int getPopupInputTextColor() {
        return R.color.sdk_popup_input_text_color;
    }

    public int getPopupPrimaryTextColor() {
        return R.color.sdk_popup_primary_text_color;
    }

    public int getPrimaryButtonBG() {
        return R.drawable.sdk_primary_button_bg;
    }

    public int getPrimaryButtonTextColor() {
        return R.color.sdk_primary_button_text_color;
    }

    public int getPrimaryLoaderColor() {
        return R.color.sdk_primary_loader_color;
    }

    public int getPrimaryTextColor() {
        return orDefault(theme.primaryTextColor, R.color.sdk_primary_text_color);
    }

    public int getScreenBG() {
        return R.drawable.sdk_screen_bg;
    }

    public int getTabDisabledBG() {
        return R.drawable.sdk_tab_disabled_bg;
    }

    public int getTabDisabledTextColor() {
        return R.color.sdk_tab_disabled_text_color;
    }

    public int getTabSelectedBG() {
        return R.drawable.sdk_tab_selected_bg;
    }

    public int getTabSelectedTextColor() {
        return R.color.sdk_tab_selected_text_color;
    }

    public int getToolbarBG() {
        return R.drawable.sdk_toolbar_bg;
    }

    public int getToolbarBGSmall() {
        return R.drawable.sdk_toolbar_bg_small;
    }

    public int getToolbarTitlePrimaryColor() {
        return R.color.sdk_toolbar_title_primary_color;
    }

    public int getToolbarTitleSecondaryColor() {
        return R.color.sdk_toolbar_title_secondary_color;
    }

    public int getWaitingRoomCircleVSBG() {
        return R.drawable.sdk_waiting_room_circle_vs_bg;
    }

    public int getWaitingRoomCircleVSTextColor() {
        return R.color.sdk_waiting_room_circle_vs_text_color;
    }

    public int getWaitingRoomOtherShare() {
        return R.drawable.sdk_waiting_room_other_share;
    }

    public int getWaitingRoomPrimaryCardBG() {
        return R.drawable.sdk_waiting_room_primary_card_bg;
    }

    public int getWaitingRoomPrimaryCardSecondaryTextColor() {
        return R.color.sdk_waiting_room_primary_card_secondary_text_color;
    }

    public int getWaitingRoomPrimaryCardTextColor() {
        return R.color.sdk_waiting_room_primary_card_text_color;
    }

    public int getWaitingRoomShareCardBG() {
        return R.drawable.sdk_waiting_room_share_card_bg;
    }

    public int getWaitingRoomShareCardTextColor() {
        return R.color.sdk_waiting_room_share_card_text_color;
    }

    public int getWaitingRoomWhatsAppShare() {
        return R.drawable.sdk_waiting_room_whats_app_share;
    }
}
