/*
 * Formats amounts and follower-style counts for display and loads player avatars into ImageViews.
 * Each entity-specific loadPlayerImage or loadUserImage overload takes an avatar id and an image
 * path from its object. It passes them to the seven-argument loadPlayerImage, which first looks
 * for a product image resource through SelriVioSDK by avatar id. Failing that, it reads a bitmap
 * from the app's assets. Asset images are read only when the path contains "player_icons/icon".
 * Large images are clipped to a circle by getRoundedBitmap, with an optional border ring.
 */
package com.selrivio.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.data.entity.IAMUserProduct;
import com.selrivio.sdk.entity.LeaderBoardRow;
import com.selrivio.sdk.entity.OnlineMatchResult;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.PlayerProfile;
import com.selrivio.sdk.entity.RecentPlayerInfo;
import com.selrivio.sdk.entity.User;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class SDKUiUtils {

    /**
     * ColorDrawable has no intrinsic size, so getBitmapFromDrawable renders it into this fixed 2x2
     * bitmap instead.
     */
    private static final int COLORDRAWABLE_DIMENSION = 2;
    /**
     * Keeps an alpha channel for transparent areas while using 4 bits per channel.
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_4444;

    /**
     * DecimalFormat uses only the interval after the last grouping separator, so this pattern
     * groups every three digits. For example, 1234567 formats as "1,234,567", with the separator
     * taken from the default locale.
     */
    public static String formatAmount(int amount) {
        DecimalFormat myFormatter = new DecimalFormat("##,##,##,##,##,##,###");
        return myFormatter.format(amount);
    }

    /**
     * Same three-digit grouping as the int overload, for values beyond int range.
     */
    public static String formatAmount(long amount) {
        DecimalFormat myFormatter = new DecimalFormat("##,##,##,##,##,##,###");
        return myFormatter.format(amount);
    }

    /**
     * Uses fewer decimals as the scaled value grows, keeping output short: 123.4 gives "123",
     * 12.34 gives "12.3" and 1.234 gives "1.23". DecimalFormat rounds half-even by default.
     * Negative values fail both checks and always get up to two decimals.
     */
    private static String formatCompact(double number) {
        String pattern;
        if (number >= 100) {
            pattern = "#";
        } else if (number >= 10) {
            pattern = "#.#";
        } else {
            pattern = "#.##";
        }
        return new DecimalFormat(pattern).format(number);
    }

    /**
     * Thresholds compare the absolute value, so negative counts get suffixes too. For example,
     * 15500 scales to 15.5 and gives "15.5k", and 2340000 scales to 2.34 and gives "2.34M".
     * Magnitudes under 1000 come back as plain digits.
     */
    public static String formatSocialCount(long number) {
        if (Math.abs(number) < 1000) return String.valueOf(number);
        if (Math.abs(number) < 1000000) return formatCompact(number / 1000.0) + "k";
        if (Math.abs(number) < 1000000000) return formatCompact(number / 1000000.0) + "M";
        return formatCompact(number / 1000000000.0) + "B";
    }

    public static String formatSocialCount(int number) {
        return formatSocialCount((long) number);
    }

    /**
     * Returns null when the path is empty, lacks "player_icons/icon" or cannot be opened (the
     * IOException is logged). It also returns null when BitmapFactory cannot decode the data. The
     * stream is closed in finally whether or not decoding succeeded.
     */
    public static Bitmap getBitmap(Context context, String imgUri) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        String TAG = "SDKUiUtils";
        try {
            if (isEmpty(imgUri) || !imgUri.contains("player_icons/icon")) return bitmap;
            inputStream = context.getAssets().open(imgUri);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            SDKLoggingHelper.logException(TAG, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SDKLoggingHelper.logException(TAG, e);
                }
            }
        }
        return bitmap;
    }

    /**
     * A BitmapDrawable returns its own bitmap. Any other drawable is drawn onto a new bitmap of
     * its intrinsic size. If that size is not positive, createBitmap throws, and the catch turns
     * this into a null result.
     */
    private static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            // Bounds covering the whole canvas make the drawable fill the entire bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The output grows by twice the border size in each dimension so the 2-pixel ring fits. For
     * example, a 100x80 bitmap with a border becomes 104x84 with radius min(50, 40) = 40.
     * borderColor is a color resource id, resolved through the SDK's application context.
     */
    private static Bitmap getRoundedBitmap(Bitmap bitmap, boolean hasBorder, int borderColor) {
        float borderSize = hasBorder ? 2 : 0;
        int h = bitmap.getHeight(), w = bitmap.getWidth();
        int smallerDimen = Math.min(h / 2, w / 2);
        Bitmap circleBitmap = Bitmap.createBitmap(w + (int) (2 * borderSize), h + (int) (2 * borderSize), Bitmap.Config.ARGB_4444);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(circleBitmap);
        // Clears to fully transparent so pixels outside the circle stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle((w / 2F) + borderSize, (w / 2F) + borderSize, smallerDimen, paint);
        // SRC_IN keeps the bitmap only where the circle was just painted, so the circle must be
        // drawn before the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, borderSize, borderSize, paint);
        // Clears the transfer mode so the border stroke draws normally over the clipped image.
        paint.setXfermode(null);

        paint.setStyle(Paint.Style.STROKE);
        if (hasBorder) {
            paint.setColor(SelriVioSDK.getInstance().getAppContext().getResources().getColor(borderColor));
            paint.setStrokeWidth(2);
        } else {
            // Without a border, the ring is a transparent hairline and leaves the image visually
            // unchanged.
            paint.setStrokeWidth(0);
            paint.setColor(Color.TRANSPARENT);
        }
        canvas.drawCircle((w / 2F) + borderSize, (h / 2F) + borderSize, smallerDimen, paint);

        return circleBitmap;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Reads the default display's size in pixels through WindowManager; getScreenWidth below
        // does the same for width.
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Leaves the view unchanged when the path is empty, lacks "player_icons/icon" or the asset
     * cannot be opened. Only large images go through getRoundedBitmap; small ones are set exactly
     * as decoded.
     */
    private static void loadPlayerImage(ImageView view, Context context, String imgUri, boolean isLargeImage, boolean showBorder, int borderColor) {
        InputStream inputStream = null;
        String TAG = "SDKUiUtils";
        try {
            if (isEmpty(imgUri) || !imgUri.contains("player_icons/icon"))
                return;
            inputStream = context.getAssets().open(imgUri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            view.setImageBitmap(isLargeImage ? getRoundedBitmap(bitmap, showBorder, borderColor) : bitmap);
        } catch (IOException e) {
            SDKLoggingHelper.logException(TAG, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SDKLoggingHelper.logException(TAG, e);
                }
            }
        }
    }

    /**
     * Sets the resource drawable directly, with no circular clipping or border.
     */
    public static void loadPlayerImageByResourceId(ImageView view, Context context, int resourceId) {
        view.setImageDrawable(context.getResources().getDrawable(resourceId));
    }

    /**
     * Always treats the image as large with a border, so it is clipped to a circle and ringed in
     * borderColor.
     */
    public static void loadPlayerImageByUri(ImageView view, Context context, String imageUri, int borderColor) {
        loadPlayerImage(view, context, imageUri, true, true, borderColor);
    }

    /**
     * An avatar id that maps to a client-supported product wins, and that product's image resource
     * is shown. Otherwise the image path is tried. If neither yields an image, the view keeps
     * whatever it showed before.
     */
    public static void loadPlayerImage(ImageView view, Context context, String avatarId, String imgUri, boolean isLargeImage, boolean showBorder, int borderColor) {
        if (isNotEmpty(avatarId)) {
            IAMUserProduct userProduct = SelriVioSDK.getInstance().getClientSupportedUserProductByProductId(avatarId);
            if (userProduct != null) {
                loadPlayerImageByResourceId(view, context, userProduct.getProductImage());
                return;
            }
        }
        if (isNotEmpty(imgUri)) {
            loadPlayerImage(view, context, imgUri, isLargeImage, showBorder, borderColor);
        }
    }

    /**
     * Overloads without a border color pass false and 0, those with one turn the border on, and
     * all treat the image as large unless the flags are passed explicitly.
     */
    public static void loadPlayerImage(ImageView imageView, Context context, LeaderBoardRow row) {
        loadPlayerImage(imageView, context, row.getAi(), row.getPi(), true, false, 0);
    }

    public static void loadPlayerImage(ImageView view, Context context, LeaderBoardRow row, int borderColor) {
        loadPlayerImage(view, context, row.getAi(), row.getPi(), true, true, borderColor);
    }

    public static void loadPlayerImage(ImageView view, Context context, LeaderBoardRow row, boolean isLargeImage, boolean showBorder, int borderColor) {
        loadPlayerImage(view, context, row.getAi(), row.getPi(), isLargeImage, showBorder, borderColor);
    }

    public static void loadPlayerImage(ImageView imageView, Context context, PlayerInfo player) {
        loadPlayerImage(imageView, context, player.getAvatarId(), player.getImgUri(), true, false, 0);
    }

    public static void loadPlayerImage(ImageView view, Context context, PlayerProfile profile, int borderColor) {
        loadPlayerImage(view, context, profile.getAi(), profile.getPi(), true, true, borderColor);
    }

    public static void loadPlayerImage(ImageView view, Context context, PlayerInfo playerInfo, int borderColor) {
        loadPlayerImage(view, context, playerInfo.getAvatarId(), playerInfo.getImgUri(), true, true, borderColor);
    }

    public static void loadPlayerImage(ImageView view, Context context, PlayerInfo playerInfo, boolean isLargeImage, boolean showBorder, int borderColor) {
        loadPlayerImage(view, context, playerInfo.getAvatarId(), playerInfo.getImgUri(), isLargeImage, showBorder, borderColor);
    }

    public static void loadPlayerImage(ImageView view, Context context, PlayerProfile profile, boolean isLargeImage, boolean showBorder, int borderColor) {
        loadPlayerImage(view, context, profile.getAi(), profile.getPi(), isLargeImage, showBorder, borderColor);
    }

    public static void loadPlayerImage(ImageView view, Context context, OnlineMatchResult matchResult, int borderColor) {
        loadPlayerImage(view, context, matchResult.getOpponentAvatarId(), matchResult.getOpponentImg(), true, true, borderColor);
    }

    public static void loadPlayerImage(ImageView view, Context context, RecentPlayerInfo recentPlayerInfo, int borderColor) {
        loadPlayerImage(view, context, recentPlayerInfo.getAvatarId(), recentPlayerInfo.getImgUri(), true, true, borderColor);
    }

    /**
     * User images follow the same avatar-then-path order, taking the path from getPlayerImg.
     */
    public static void loadUserImage(ImageView view, Context context, User user) {
        loadPlayerImage(view, context, user.getAvatarId(), user.getPlayerImg(), true, false, 0);
    }

    public static void loadUserImage(ImageView view, Context context, User user, int borderColor) {
        loadPlayerImage(view, context, user.getAvatarId(), user.getPlayerImg(), true, true, borderColor);
    }

}
