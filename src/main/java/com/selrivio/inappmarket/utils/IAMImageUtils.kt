/*
 * Shows a product image in an ImageView, preferring a copy already saved in the app's files
 * directory. Without one, it downloads the image through IAMNetworkUtils, which saves it via
 * IAMStorageUtils. It then loads that saved file with Coil on the main thread. When the product
 * has no URL yet, the URL is first resolved from Firebase Storage and written back to the product
 * through IAMProductDao.
 */
package com.selrivio.inappmarket.utils

import android.content.Context
import android.widget.ImageView
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

object IAMImageUtils {

    fun loadIAPProductImage(
        context: Context,
        imageView: ImageView,
        product: IAMProduct,
        remoteDirectory: String
    ) {
        // The local name is "<imageKey>.png", stored as "iap_product_images_<imageKey>.png", the
        // same naming IAMStorageUtils uses when saving and checking.
        val imageName = "${product.imageKey}.png"
        if (IAMStorageUtils.isFileExist(
                imageName,
                IAMConstants.IAP_PRODUCT_IMAGE_FOLDER
            )
        ) {
            loadImageFromDisk(
                context,
                imageName,
                IAMConstants.IAP_PRODUCT_IMAGE_FOLDER,
                imageView
            )
        } else {
            // An empty imageUrl means no download URL is known yet. The Storage path is
            // remoteDirectory plus the bare imageKey, without ".png".
            if (product.imageUrl.isEmpty()) {
                // resolve the download url from Firebase Storage, store it on the product and then download the image
                val reference = FirebaseStorage.getInstance().reference.child(remoteDirectory + product.imageKey)
                reference.downloadUrl
                    .addOnSuccessListener { uri ->
                        product.imageUrl = uri.toString()
                        // Persisting the resolved URL lets later calls take the direct-download
                        // branch and skip the Storage lookup.
                        IAMProductDao.insertAll(listOf(product))
                        // The blocking download runs on the IO dispatcher. Only the view update is
                        // switched back to Main.
                        CoroutineScope(Job() + Dispatchers.IO).launch {
                            val success = IAMNetworkUtils.downloadImage(
                                product.imageUrl,
                                imageName,
                                IAMConstants.IAP_PRODUCT_IMAGE_FOLDER
                            )
                            // On a failed download nothing is loaded, and the view keeps whatever
                            // it showed before.
                            if (success) {
                                CoroutineScope(Job() + Dispatchers.Main).launch {
                                    loadImageFromDisk(
                                        context,
                                        imageName,
                                        IAMConstants.IAP_PRODUCT_IMAGE_FOLDER,
                                        imageView
                                    )
                                }
                            }
                        }
                    }
            } else {
                //download the image from its url and save to local disk
                CoroutineScope(Job() + Dispatchers.Default).launch {
                    val success = IAMNetworkUtils.downloadImage(
                        product.imageUrl,
                        imageName,
                        IAMConstants.IAP_PRODUCT_IMAGE_FOLDER
                    )
                    if (success) {
                        CoroutineScope(Job() + Dispatchers.Main).launch {
                            loadImageFromDisk(
                                context,
                                imageName,
                                IAMConstants.IAP_PRODUCT_IMAGE_FOLDER,
                                imageView
                            )
                        }
                    }
                }
            }
        }
    }

    fun loadImageFromDisk(
        context: Context,
        imageName: String,
        folder: String,
        imageView: ImageView,
    ) {
        // The path must match what saveToInternalStorage writes, "<folder>_<name>" directly inside
        // filesDir.
        val profileImagePath = File(
            context.filesDir.path, folder + "_" + imageName
        )

        // the file on disk may be replaced, so skip the memory cache
        val request = ImageRequest.Builder(context)
            .data(profileImagePath)
            .target(imageView)
            .memoryCachePolicy(CachePolicy.DISABLED)
            .build()
        // enqueue returns at once, and Coil sets the drawable on the view when decoding finishes.
        context.imageLoader.enqueue(request)
    }
}
