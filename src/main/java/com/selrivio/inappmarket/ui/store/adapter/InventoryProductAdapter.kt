/*
 * Shows IAMUserProduct items as store rows with a title, a framed image, and either a price button
 * or an owned badge. onCreateViewHolder inflates the row, and onBindViewHolder sets text,
 * backgrounds, visibilities and listeners from the product at that position. Taps go to the
 * nullable callback field, and both the row and its price button call productDetail, so purchase
 * is not called from this adapter. updateUserProductList swaps the list and redraws every row.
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
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.databinding.IamStoreProductRowBinding
import com.selrivio.inappmarket.ui.store.IAMButtonBackgrounds
import com.selrivio.inappmarket.utils.IAMUIUtils.animClick
import com.selrivio.inappmarket.utils.IAMUIUtils.applyProductImageFrame
import com.selrivio.sdk.entity.SDKTheme

internal class InventoryProductAdapter(
    private val theme: SDKTheme,
    private var productList: List<IAMUserProduct>,
    private val context: Context
)
    :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface PurchaseClickCallback {
        fun purchase(product: IAMUserProduct, currency: IAMCurrency)
        fun productDetail(product: IAMUserProduct)
    }
    /**
     * Stays null until the caller assigns it. While it is null, the safe calls make taps do
     * nothing.
     */
    var callback: PurchaseClickCallback? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = IamStoreProductRowBinding.bind(itemView)
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = productList[position]
        holder as ViewHolder
        holder.binding.tvProductTitle.typeface = theme.fontTypeface
        holder.binding.tvProductPrice.typeface = theme.fontTypeface
        holder.binding.llProductPrice.background =
            IAMButtonBackgrounds.drawable(context, R.drawable.btn_dark_red)
        holder.binding.clProductRow.background = context.resources.getDrawable(product.productType.productCardBG())

        // This sets the gems price first. The not-purchased branch below may overwrite it, and for
        // purchased items the text stays but its button is invisible.
        holder.binding.tvProductPrice.text = product.gemsFormattedPrice.toString()
        // Avatars hide the title with GONE, which removes its space from the row.
        if(product.productType == IAMProductType.AVATARS) {
            holder.binding.tvProductTitle.visibility = View.GONE
        }else{
            holder.binding.tvProductTitle.visibility = View.VISIBLE
        }

        // In the purchased branch, ivWatchAd and ivProductPrice are left as an earlier bind set
        // them. Only the button around them is hidden.
        if(product.isPurchased){
            holder.binding.llProductPrice.visibility = View.INVISIBLE
            holder.binding.ivProductOwnedBadge.visibility = View.VISIBLE
        }else{
            holder.binding.llProductPrice.visibility = View.VISIBLE
            holder.binding.ivProductOwnedBadge.visibility = View.INVISIBLE
            // A watch-ad price swaps the gem icon for the ad icon and shows watchAdFormattedPrice
            // in place of the gems price.
            if(product.isWatchAdCurrencyAvailable){
                holder.binding.ivWatchAd.visibility = View.VISIBLE
                holder.binding.ivProductPrice.visibility = View.GONE
                holder.binding.tvProductPrice.text = product.watchAdFormattedPrice.toString()

            }else{
                holder.binding.ivProductPrice.visibility = View.VISIBLE
                holder.binding.ivWatchAd.visibility = View.GONE
                holder.binding.tvProductPrice.text = product.gemsFormattedPrice.toString()
            }
        }

        holder.binding.ivProduct.setImageDrawable(context.resources.getDrawable(product.productImage))
        // The frame gets the product type, the radius_8 dimension as a float in pixels, and the
        // icon_100 dimension as an integer pixel size.
        holder.binding.ivProduct.applyProductImageFrame(product.productType, context.resources.getDimension(R.dimen.radius_8), context.resources.getDimensionPixelSize(R.dimen.icon_100))
        holder.binding.tvProductTitle.text = product.productTitle

        // Both listeners are set again on every bind so that recycled rows open the detail of the
        // current product.
        holder.binding.clProductRow.setOnClickListener {
            callback?.productDetail(product)
        }

        // The price button also opens the product detail
        holder.binding.llProductPrice.setOnClickListener {
            it.animClick(context, object : IAMCallback {
                override fun call() {
                    callback?.productDetail(product)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.iam_store_product_row, parent, false)
        return ViewHolder(v)
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is rebound
     * with no per-item diff.
     */
    fun updateUserProductList(productList: List<IAMUserProduct>) {
        this.productList = productList
        notifyDataSetChanged()
    }

}
