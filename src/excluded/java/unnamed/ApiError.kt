/*
 * Holds an API error's code, message and domain under the keys Code, Message and Domain, and its
 * toString prints the object as pretty-printed JSON using the primary naming policy.
 */
package unnamed

import java.util.Objects

data class ApiError(
    @field:SerializedKey("Code") private val code: Int,
    @field:SerializedKey("Message") private val message: String,
    @field:SerializedKey("Domain") private val domain: String
) : BaseError() {

    fun errorCode(): Int? = code

    fun errorDomain(): String = domain

    fun errorMessage(): String = message

    override fun toString(): String {
        val builder = JsonBuilder()
        val policy = NamingPolicy.PRIMARY
        Objects.requireNonNull(policy)
        builder.namingPolicy = policy
        builder.prettyPrinting = true
        return JsonSerializer(builder).toJson(this)
    }

}
