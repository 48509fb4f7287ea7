/*
 * Lists the client games the in-app market can serve, each with a numeric id and a description.
 * Each entry decides which inventory product types it sells and what localized heading a store
 * section for a product type shows. Every entry overrides the two abstract methods, and headings
 * are read from Android string resources through the given Context. Types with no heading give an
 * empty string. The companion builds an id-to-entry map once from entries, so valueOf(Int) turns a
 * stored id back into a client.
 */
package com.selrivio.inappmarket.data.entity

import android.content.Context

import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProductType.*

enum class IAMClient(private val id: Int, private val description: String) {
    // Ids must stay unique across entries, because the companion map is keyed on them.
    CHESS(1, "Chess") {
        // CHESS offers all five product types. The list is returned in exactly this order.
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, PIECE, BOARD, AVATARS
        )
        // PIECE and BOARD get localized titles from string resources. Any other type gets an empty
        // string, including GEMS and AVATARS, which this client does sell.
        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.piece)
                BOARD -> getString(R.string.board)
                else -> ""
            }
        }
    },
    WATER_SORT(2, "WaterSort") {
        // Only REMOVE_ADS_PRODUCT, GEMS and AVATARS are offered here, so this client lists no
        // PIECE or BOARD items.
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, AVATARS
        )

        // This uses the same mapping as CHESS. The PIECE and BOARD branches only yield text when a
        // caller passes those types in.
        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.piece)
                BOARD -> getString(R.string.board)
                else -> ""
            }
        }
    },
    ALIGN_IT_TWO(3, "SelriVioTwo") {
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, AVATARS
        )

        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.piece)
                BOARD -> getString(R.string.board)
                else -> ""
            }
        }
    },
    UNBLOCK_CAR(4, "Unblock_Car") {
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, AVATARS
        )

        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.piece)
                BOARD -> getString(R.string.board)
                else -> ""
            }
        }
    },
    UNBLOCK_IT(5, "UnblockIt") {
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, AVATARS
        )

        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.piece)
                BOARD -> getString(R.string.board)
                else -> ""
            }
        }
    },
    CHECKERS(6, "Checkers") {
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, PIECE, BOARD, AVATARS
        )

        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.piece)
                BOARD -> getString(R.string.board)
                else -> ""
            }
        }
    },
    BEAD_16(7, "Bead16") {
        // This entry includes PIECE but not BOARD.
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, PIECE, AVATARS
        )

        // Unlike every other entry, GEMS and AVATARS also get headings here. REMOVE_ADS_PRODUCT
        // still falls through to the empty string.
        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                GEMS -> getString(R.string.gems)
                PIECE -> getString(R.string.piece)
                BOARD -> getString(R.string.board)
                AVATARS -> getString(R.string.avatars)
                else -> ""
            }
        }
    },
    NUMPUZZ(8, "Numpuzz") {
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, PIECE, AVATARS
        )

        // PIECE items are titled with the domino string, not the piece string. BOARD and all other
        // types give an empty string.
        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.domino)
                else -> ""
            }
        }
    },
    BALLSORT(9, "BallSort") {
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, PIECE, AVATARS
        )

        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.domino)
                else -> ""
            }
        }
    },
    DOMINOES(10, "Dominoes") {
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, PIECE, AVATARS
        )

        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.domino)
                else -> ""
            }
        }
    },
    BEAD_12(11, "Bead12") {
        // Unlike BEAD_16, this entry also offers BOARD.
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, PIECE, BOARD, AVATARS
        )

        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.piece)
                BOARD -> getString(R.string.board)
                else -> ""
            }
        }
    },
    TIC_TAC_TOE(12, "Tic_tac_toe") {
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, PIECE, AVATARS
        )

        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                // This is the same domino title for PIECE as NUMPUZZ, BALLSORT and DOMINOES use.
                PIECE -> getString(R.string.domino)
                else -> ""
            }
        }

    },
    FOUR_IN_A_ROW(13, "Four_in_a_row") {
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, PIECE, BOARD, AVATARS
        )

        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.piece)
                BOARD -> getString(R.string.board)
                else -> ""
            }
        }

    },
    MANCALA(14, "mancala") {
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, PIECE, BOARD, AVATARS
        )

        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.piece)
                BOARD -> getString(R.string.board)
                else -> ""
            }
        }

    },
    TIGER_AND_GOATS(15, "Tiger_and_goats") {
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, PIECE, BOARD, AVATARS
        )

        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.piece)
                BOARD -> getString(R.string.board)
                else -> ""
            }
        }

    },
    THREE_MEN_MORRIS(16, "Three_men_morris") {
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, PIECE, BOARD, AVATARS
        )

        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.piece)
                BOARD -> getString(R.string.board)
                else -> ""
            }
        }

    },
    SUDOKU(17, "Sudoku") {
        override fun supportedInventoryProductsTypes() = listOf(
            REMOVE_ADS_PRODUCT, GEMS, PIECE, BOARD, AVATARS
        )

        override fun storeHeading(productType: IAMProductType, context: Context) = with(context.resources) {
            when (productType) {
                PIECE -> getString(R.string.piece)
                BOARD -> getString(R.string.board)
                else -> ""
            }
        }

    };

    /**
     * id() : id associated with each client, used by valueOf(Int).
     * */
    fun id() = id
    // The string is resolved on every call through the Context's resources, so the heading follows
    // the current locale.
    abstract fun storeHeading(productType: IAMProductType, context: Context): String
    // Each call builds a fresh list from the entry's listOf.
    abstract fun supportedInventoryProductsTypes(): List<IAMProductType>

    companion object {
        // Maps id to entry. It is filled once in init and only read afterwards.
        private val clients = HashMap<Int, IAMClient>()

        init {
            // If two entries shared an id, the one declared later would overwrite the earlier one
            // in the map.
            for (client in entries) {
                clients[client.id] = client
            }
        }

        // This returns null for any id that is not declared, such as 0 or 18. For example,
        // valueOf(6) gives CHECKERS. This Int overload sits beside the enum's own valueOf(String).
        fun valueOf(clientId: Int) = clients[clientId]
    }
}
