/*
 * Mutable holder for one entry: id starts at 0 and every text field starts null.
 */
package com.selrivio.bead12.model

class MoreGameHolder {
    var id = 0
    var url: String? = null
    var title: String? = null
    var desc: String? = null
    var packageName: String? = null
    var cta: String? = null
    var titleV2: String? = null
    var descV2: String? = null
}
