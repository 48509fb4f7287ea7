/*
 * Binds a fixed list of IAMProduct gem bundles into store rows that show the quantity, a bonus
 * total when there is one, a price or watch-ad button, and a product image. RecyclerView calls
 * onCreateViewHolder to inflate the row layout and wrap it in a ViewHolder, then onBindViewHolder
 * to fill that row for one position. The list is never replaced, so the item count stays the same
 * for the adapter's lifetime. A tap on the price button goes to animClick, and its IAMCallback
 * passes the row's product to the caller's PurchaseClickCallback.
 */
package com.selrivio.inappmarket.ui.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCallback
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductImageDrawable
import com.selrivio.inappmarket.databinding.IamStoreGemProductRowBinding
import com.selrivio.inappmarket.ui.store.IAMButtonBackgrounds
import com.selrivio.inappmarket.utils.IAMImageUtils
import com.selrivio.inappmarket.utils.IAMUIUtils.animClick
import com.selrivio.inappmarket.utils.IAMUIUtils.getFormattedNumber
import com.selrivio.sdk.entity.SDKTheme

/**
 * The theme supplies the typeface for every text view, and imageRemoteFolder is used only for
 * products whose image drawable is unknown.
 */
internal class InventoryGemProductAdapter(
    private val theme: SDKTheme,
    private val productList: List<IAMProduct>,
    private val imageRemoteFolder: String,
    private val context: Context,
    private val callback: PurchaseClickCallback
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the product whose price button was tapped. It is the only way a row reports out of
     * this adapter.
     */
    interface PurchaseClickCallback {
        fun purchase(product: IAMProduct)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = IamStoreGemProductRowBinding.bind(itemView)
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = productList[position]
        // The cast holds because onCreateViewHolder creates only this ViewHolder type. A holder of
        // any other type would throw ClassCastException.
        holder as ViewHolder
        holder.binding.tvQuantity.typeface = theme.fontTypeface
        holder.binding.tvTotalQuantity.typeface = theme.fontTypeface
        holder.binding.tvProductPrice.typeface = theme.fontTypeface
        holder.binding.tvQuantity.text= product.quantity.getFormattedNumber()

        // With a bonus, the base quantity stays visible next to the total
        if(product.extraQuantity > 0){
            holder.binding.tvQuantity.visibility = View.VISIBLE
            // For example, quantity 100 with extraQuantity 25 shows a total of 125, and 100 stays
            // shown beside it.
            holder.binding.tvTotalQuantity.text= (product.quantity + product.extraQuantity).getFormattedNumber()
        }else{
            // INVISIBLE keeps the quantity's layout space instead of removing it as GONE would.
            holder.binding.tvQuantity.visibility = View.INVISIBLE
            holder.binding.tvTotalQuantity.text= product.quantity.getFormattedNumber()
        }

        // Both branches set the backgrounds and the visibility of the price text and icon.
        // Recycled rows keep whatever an earlier bind left there.
        when(product.currency()){

            IAMCurrency.WATCH_AD->{
                holder.binding.llProductPrice.background = IAMButtonBackgrounds.drawable(context, R.drawable.btn_dark_red)
                holder.binding.clGemProductRow.background = context.resources.getDrawable(R.drawable.iam_card_green)
                holder.binding.tvProductPrice.setText(R.string.watch_ad)
                holder.binding.tvProductPrice.visibility = View.VISIBLE
                holder.binding.ivProductPrice.visibility = View.GONE
            }
            else->{
                holder.binding.llProductPrice.background = IAMButtonBackgrounds.drawable(context, R.drawable.btn_light_green)
                holder.binding.clGemProductRow.background = context.resources.getDrawable(product.productType().productCardBG())
                holder.binding.ivProductPrice.visibility = View.GONE
                holder.binding.tvProductPrice.visibility = View.VISIBLE
                holder.binding.tvProductPrice.text = product.formattedPrice.toString()
            }
        }

        // Unknown drawables are loaded through IAMImageUtils using imageRemoteFolder. Other values
        // map straight to a bundled resource id.
        if(IAMProductImageDrawable.isUnknown(product.imageDrawable)){
            IAMImageUtils.loadIAPProductImage(
                context, holder.binding.ivProduct, product,
                imageRemoteFolder
            )
        }else{
            holder.binding.ivProduct.setImageDrawable(context.resources.getDrawable(IAMProductImageDrawable.drawableId(product.imageDrawable)))
        }

        // The listener is set again on every bind so that a recycled row captures its current
        // product, not the one it showed before.
        holder.binding.llProductPrice.setOnClickListener{
            it.animClick(context, object : IAMCallback {
                override fun call() {
                    callback.purchase(product)
                }
            })
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. The parent is still used
     * for layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.iam_store_gem_product_row, parent, false)
        return ViewHolder(v)
    }
}
