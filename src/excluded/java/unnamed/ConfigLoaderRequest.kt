/*
 * Immutable request payload whose seven fields serialize under the keys on their annotations;
 * adUnitId and versionCode may be null.
 */
package unnamed

data class ConfigLoaderRequest (
    @field:SerializedKey("app_id") val appId: String,
    @field:SerializedKey("ad_unit_id") val adUnitId: String?,
    @field:SerializedKey("is_init") val isCalledFromInit: Boolean,
    @field:SerializedKey("pn") val packageName: String,
    @field:SerializedKey("version") val versionCode: Int?,
    @field:SerializedKey("js") val afmaVersion: String,
    @field:SerializedKey("experiment_ids") val experimentIds: String
)
