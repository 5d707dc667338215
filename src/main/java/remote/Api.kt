package remote

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import io.fullview.fullview_sdk.Region
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The backend's REST calls: JSON bodies under the models' JsonProperty names.
 */
internal object Api {
    val mapper = jacksonObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .setSerializationInclusion(JsonInclude.Include.NON_NULL)
        .addMixIn(Parcelable::class.java, ParcelableMixIn::class.java)

    /** Parcelable's getStability() is no field of the backend's models. */
    @JsonIgnoreProperties("stability")
    private abstract class ParcelableMixIn

    private val client = OkHttpClient()
    private val json = "application/json".toMediaType()

    /**
     * Sends one request to the region's backend, with the access token when given, and reads the
     * answer as [type] (nothing when null). An answer that is not 2xx throws.
     */
    fun <T> call(region: Region, method: String, path: String, token: String?, body: Any?, type: Class<T>?): T? {
        val request = Request.Builder()
            .url(region.baseUrl + path)
            .method(method, body?.let { mapper.writeValueAsBytes(it).toRequestBody(json) })
        token?.let { request.header("Authorization", "Bearer $it") }
        client.newCall(request.build()).execute().use { response ->
            check(response.isSuccessful) { "$method $path answered ${response.code}" }
            return type?.let { mapper.readValue(response.body!!.byteStream(), it) }
        }
    }
}
