/*
 * Serves as one click listener for many views: `type` chooses which static handler runs, and that
 * handler receives `target`, `argument` and the clicked view. Creators must pair each type with
 * the matching target and argument classes, because the casts happen only at click time.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selrivio.GameRootActivity;
import com.selrivio.badges.view.BadgesPopupHelper;
import com.selrivio.inappmarket.data.entity.IAMProduct;
import com.selrivio.inappmarket.data.entity.IAMProductType;
import com.selrivio.inappmarket.data.entity.IAMUserProduct;
import com.selrivio.inappmarket.ui.store.IAMFullScreenSpotView;
import com.selrivio.inappmarket.ui.store.IAMRemoveAdsPopupView;
import com.selrivio.inappmarket.ui.store.IAMStoreView;
import com.selrivio.inappmarket.ui.store.IAMWatchAdMarketingPopupView;
import com.selrivio.inappmarket.ui.store.IAMWatchAdPopupView;
import com.selrivio.inappmarket.ui.store.adapter.InventoryProductAdapter;
import com.selrivio.sdk.callback.CommonCallback;
import com.inmobi.media.ads.network.inmobiJson.model.Image;
import com.ironsource.F8;
import com.mbridge.msdk.config.dynamic.baseview.cusview.FeedBackLinerLayout;

import java.util.WeakHashMap;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Picks the handler in `onClick`; 0 to 11 have explicit cases, and any other value runs the
     * default handler.
     */
    public final int type;
    /**
     * The object the handler acts on, cast to the class that the type's case expects.
     */
    public final Object target;
    /**
     * Extra data for the handler, such as a product, a tab type or a string, cast per case.
     */
    public final Object argument;

    public ClickDispatcher(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                BadgesPopupHelper.onBadgeListClick((GameRootActivity) target, (CommonCallback) argument, view);
                return;
            case 1:
                F8.b((F8) target, (F8.b) argument, view);
                return;
            case 2:
                FeedBackLinerLayout.b((FeedBackLinerLayout) target, (RadioButton) argument, view);
                return;
            case 3:
                IAMFullScreenSpotView.onCloseClick((IAMFullScreenSpotView) target, (String) argument, view);
                return;
            case 4:
                IAMRemoveAdsPopupView.onPurchaseClick((IAMRemoveAdsPopupView) target, (IAMProduct) argument, view);
                return;
            case 5:
                IAMRemoveAdsPopupView.onRemoveAdsCloseClick((IAMRemoveAdsPopupView) target, (String) argument, view);
                return;
            case 6:
                IAMStoreView.onProductTabClick((IAMStoreView) target, (IAMProductType) argument, view);
                return;
            case 7:
                IAMStoreView.onRemoveAdsPurchaseClick((IAMStoreView) target, (IAMProduct) argument, view);
                return;
            case 8:
                IAMWatchAdMarketingPopupView.onCloseClick ((IAMWatchAdMarketingPopupView) target, (String) argument, view);
                return;
            case 9:
                IAMWatchAdPopupView.onCloseClick((IAMWatchAdPopupView) target, (String) argument, view);
                return;
            case 10:
                InventoryProductAdapter.onProductClick((InventoryProductAdapter) target, (IAMUserProduct) argument, view);
                return;
            case 11:
                // Binds the popup's message view through the linker, with a deferred action of
                // kind 23 that wraps the binding, and uses the argument as the Context.
                PopupBinding binding = (PopupBinding) target;
                Context context = (Context) argument;
                WeakHashMap views = TextViewLinker.VIEWS;
                DeferredAction action = new DeferredAction(binding, 23);
                TextViewLinker.bind((TextView) binding.messageView, context, action);
                return;
            default:
                // Catches every type outside 0 to 11, so a wrong type reaches this handler and
                // fails on the cast.
                com.inmobi.media.hl.a((com.inmobi.media.hl) target, (Image) argument, view);
        }
    }
}
