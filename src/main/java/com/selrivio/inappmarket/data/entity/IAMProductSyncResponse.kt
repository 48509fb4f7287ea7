/*
 * Holds a sync result: a success flag, an error message and the product list, none of them
 * nullable.
 */
package com.selrivio.inappmarket.data.entity

data class IAMProductSyncResponse(val isSuccess: Boolean,
                                  val errorMessage: String,
                                  val productList: List<IAMProduct>)
