/*
 * Routes a view click to one of ten handlers, chosen by the int kind fixed at construction. The
 * three constructors only fill the first, second and third slots, and each constructor puts its
 * arguments in the layout its cases read. onClick switches on kind, casts the slots to the types
 * that case needs and passes them on with the clicked view. Cases 0 to 8 call static methods of
 * the in-app market views and adapters, and every other value goes to the game activity branch.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.selrivio.bead12.view.activity.SinglePlayerGamePlayActivity;
import com.selrivio.inappmarket.data.entity.IAMProduct;
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback;
import com.selrivio.inappmarket.data.entity.IAMUserProduct;
import com.selrivio.inappmarket.databinding.IamInventoryProductPopupViewBinding;
import com.selrivio.inappmarket.ui.store.IAMInventoryProductMarketingPopupView;
import com.selrivio.inappmarket.ui.store.IAMInventoryProductPopupView;
import com.selrivio.inappmarket.ui.store.IAMInventoryProductPurchaseSuccessView;
import com.selrivio.inappmarket.ui.store.IAMInventoryProductPurchaseSuccessViewV2;
import com.selrivio.inappmarket.ui.store.IAMView;
import com.selrivio.inappmarket.ui.store.IAMWatchAdMarketingPopupView;
import com.selrivio.inappmarket.ui.store.IAMWatchAdPopupView;
import com.selrivio.inappmarket.ui.store.adapter.InventoryGemProductAdapter;
import com.selrivio.inappmarket.ui.store.adapter.InventoryProductAdapter;

import java.util.WeakHashMap;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0 to 8 each have their own case, and any other value falls to
     * the default branch.
     */
    public final int kind;
    /**
     * The slots are untyped and each case casts them, so a caller must store objects of the exact
     * types the chosen kind expects, or onClick throws ClassCastException.
     */
    public final Object first;
    public final Object third;
    public final Object second;

    /**
     * Fixes kind 8 and stores the adapter in third and the product in second, which is the order
     * case 8 reads them back in.
     */
    public ActionClickListener(InventoryProductAdapter.ViewHolder holder, InventoryProductAdapter adapter, IAMUserProduct product) {
        this.kind = 8;
        this.first = holder;
        this.third = adapter;
        this.second = product;
    }

    /**
     * Stores the arguments in slot order; the caller picks the kind, and it must match what that
     * case casts each slot to.
     */
    public ActionClickListener(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    /**
     * Fills the slots in the layout that cases 5 and 6 read: the string goes in third, the
     * callback in first and the view in second.
     */
    public ActionClickListener(String str, IAMStoreViewCallback callback, IAMView iamView, int i) {
        this.kind = i;
        this.third = str;
        this.first = callback;
        this.second = iamView;
        return;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Cases 0, 2, 3 and 4 share one layout, with a popup or success view in first, a
                // user product in second and a string in third.
                IAMInventoryProductMarketingPopupView.onCloseButtonClick((IAMInventoryProductMarketingPopupView) this.first, (IAMUserProduct) this.second, (String) this.third, view);
                return;
            case 1:
                // Case 1 reads a different layout: the binding is in first, the popup view in
                // second and an IAMProduct in third.
                IAMInventoryProductPopupView.onGemsOfferCtaClick((IamInventoryProductPopupViewBinding) this.first, (IAMInventoryProductPopupView) this.second, (IAMProduct) this.third, view);
                return;
            case 2:
                IAMInventoryProductPopupView.onInventoryCloseClick((IAMInventoryProductPopupView) this.first, (IAMUserProduct) this.second, (String) this.third, view);
                return;
            case 3:
                IAMInventoryProductPurchaseSuccessView.bindCloseButtonClick((IAMInventoryProductPurchaseSuccessView) this.first, (IAMUserProduct) this.second, (String) this.third, view);
                return;
            case 4:
                IAMInventoryProductPurchaseSuccessViewV2.onCloseClicked((IAMInventoryProductPurchaseSuccessViewV2) this.first, (IAMUserProduct) this.second, (String) this.third, view);
                return;
            case 5:
                IAMWatchAdMarketingPopupView.onWatchAdButtonClick((String) this.third, (IAMStoreViewCallback) this.first, (IAMWatchAdMarketingPopupView) this.second, view);
                return;
            case 6:
                IAMWatchAdPopupView.onWatchAdButtonClick((String) this.third, (IAMStoreViewCallback) this.first, (IAMWatchAdPopupView) this.second, view);
                return;
            case 7:
                // Case 7 takes its adapter from second, while case 8 below takes it from third.
                InventoryGemProductAdapter.onPriceClick((InventoryGemProductAdapter.ViewHolder) this.first, (InventoryGemProductAdapter) this.second, (IAMProduct) this.third, view);
                return;
            case 8:
                InventoryProductAdapter.onPriceClick((InventoryProductAdapter.ViewHolder) this.first, (InventoryProductAdapter) this.third, (IAMUserProduct) this.second, view);
                return;
            default:
                // Any kind outside 0 to 8 lands here, so a wrong kind value reaches this branch
                // rather than failing at the switch.
                ux5 binding = (ux5) this.first;
                SinglePlayerGamePlayActivity singlePlayerGamePlayActivity = (SinglePlayerGamePlayActivity) this.second;
                f90 state = (f90) this.third;
                int i = SinglePlayerGamePlayActivity.d0;
                WeakHashMap weakHashMap = hz6.a;
                // Passes binding.b as a TextView, the activity, and a new an5 built from the
                // activity, state, binding and the constant 8.
                hz6.a((TextView) binding.b, singlePlayerGamePlayActivity, new an5(singlePlayerGamePlayActivity, state, binding, 8));
                return;
        }
    }
}
