// Stand-in for the app's REST backend (the server behind data/remote/ApiService.kt): the request
// and reply shapes of the in-process HTTP server, and the multipart/form-data reading the avatar
// and support image uploads need.
package com.galrerix.stubs.backend

import kotlinx.serialization.json.JsonElement
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okio.Buffer
import java.net.URLDecoder

internal class ApiRequest(
    val method: String,
    /** Path below /api/v1/, split on "/", each segment percent-decoded. */
    val segments: List<String>,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: ByteArray,
    val remoteIp: String?,
) {
    fun header(name: String): String? = headers[name.lowercase()]

    val path: String get() = segments.joinToString("/")

    companion object {
        fun parseQuery(raw: String?): Map<String, String> {
            if (raw.isNullOrEmpty()) return emptyMap()
            return raw.split('&').filter { it.isNotEmpty() }.associate { pair ->
                val i = pair.indexOf('=')
                val k = if (i < 0) pair else pair.substring(0, i)
                val v = if (i < 0) "" else pair.substring(i + 1)
                URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
            }
        }

        fun splitPath(rawPath: String): List<String> =
            rawPath.split('/').filter { it.isNotEmpty() }.map {
                // A '+' in a path segment is literal, unlike in a query.
                URLDecoder.decode(it.replace("+", "%2B"), Charsets.UTF_8)
            }
    }
}

internal class ApiReply(val status: Int, val json: JsonElement)

internal class FilePart(
    val name: String?,
    val filename: String?,
    val contentType: String?,
    val bytes: ByteArray,
)

internal object Multipart {
    /** The parts of a multipart/form-data body; empty when the content type is not multipart. */
    fun parse(contentType: String?, body: ByteArray): List<FilePart> {
        val media = contentType?.toMediaTypeOrNull() ?: return emptyList()
        if (media.type != "multipart") return emptyList()
        val boundary = media.parameter("boundary") ?: return emptyList()
        val parts = mutableListOf<FilePart>()
        MultipartReader(Buffer().write(body), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                parts += FilePart(
                    name = dispositionParam(disposition, "name"),
                    filename = dispositionParam(disposition, "filename"),
                    contentType = part.headers["Content-Type"],
                    bytes = part.body.readByteArray(),
                )
            }
        }
        return parts
    }

    private fun dispositionParam(disposition: String, key: String): String? {
        val match = Regex("""(?:^|;)\s*$key="([^"]*)"""").find(disposition)
            ?: Regex("""(?:^|;)\s*$key=([^;]*)""").find(disposition)
        return match?.groupValues?.get(1)?.trim()
    }

    /** The image type from the bytes themselves, else the part's own type if it is a concrete one. */
    fun contentTypeOf(part: FilePart): String {
        val b = part.bytes
        fun at(i: Int) = if (i < b.size) b[i].toInt() and 0xFF else -1
        return when {
            at(0) == 0x89 && at(1) == 0x50 && at(2) == 0x4E && at(3) == 0x47 -> "image/png"
            at(0) == 0xFF && at(1) == 0xD8 -> "image/jpeg"
            at(0) == 0x47 && at(1) == 0x49 && at(2) == 0x46 -> "image/gif"
            b.size >= 12 && String(b, 0, 4, Charsets.US_ASCII) == "RIFF" &&
                String(b, 8, 4, Charsets.US_ASCII) == "WEBP" -> "image/webp"
            part.contentType != null && !part.contentType.contains('*') -> part.contentType
            else -> "application/octet-stream"
        }
    }

    fun extensionOf(contentType: String): String = when (contentType) {
        "image/png" -> "png"
        "image/jpeg" -> "jpg"
        "image/gif" -> "gif"
        "image/webp" -> "webp"
        else -> "bin"
    }
}
