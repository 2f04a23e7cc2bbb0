/*
 * Encodes form values and rebuilds request URLs with encoded query parameters and a millisecond
 * timestamp. buildUrl reassembles the URL from protocol, host, port and a path cleaned by
 * normalizePath and trimTrailingSlashes. It then keeps any existing query before adding the new
 * pairs.
 */
package app.net.http

import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder

object UrlUtils {

    @JvmStatic
    fun urlEncode(value: String?): String {
        return try {
            // Null becomes an empty string, and URLEncoder turns spaces into +.
            if (value == null) "" else URLEncoder.encode(value, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun buildUrl(urlString: String, parameters: Map<String, String>?): String {
        if (parameters == null) return urlString
        try {
            val url = URL(urlString)
            val builder = StringBuilder()
            builder.append(url.protocol).append("://").append(url.host)
            val port = url.port
            // getPort returns -1 when the URL has no explicit port, so only a given port is
            // written.
            if (port > 0) builder.append(":").append(port)

            // ✅ 添加 path（去除前导斜杠）
            val path = normalizePath(url.path)
            if (path != null) {
                builder.append("/").append(path)
            }
            trimTrailingSlashes(builder)
            var needAnd = false
            val queryString = url.query
            if (!queryString.isNullOrBlank()) {
                builder.append("?").append(queryString)
                needAnd = true
            }

            if (parameters.isNotEmpty()) {
                for ((key, value) in parameters) {
                    // Pairs whose value is blank after trimming are left out entirely.
                    if (value.trim().isEmpty()) continue
                    if (needAnd) builder.append("&") else {
                        builder.append("?")
                        needAnd = true
                    }
                    builder.append(urlEncode(key)).append("=").append(urlEncode(value))
                }
            }

            return builder
                .append(if (needAnd) "&" else "?")
                .append("timestamp=")
                .append(System.currentTimeMillis())
                .toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If parsing fails, the original string is returned without parameters or timestamp.
        return urlString
    }

    @JvmStatic
    private fun trimTrailingSlashes(builder: StringBuilder) {
        val index = builder.length - 1
        // Recursion removes every trailing slash; the builder always holds at least protocol and
        // host here, so it is never empty.
        if (builder[index] == '/') {
            builder.deleteCharAt(index)
            trimTrailingSlashes(builder)
        }
    }

    @JvmStatic
    private fun normalizePath(path: String?): String? {
        if (path == null) {
            return null
        }
        val result = path.trim()
        if (result.isEmpty() || ("/" == result)) {
            return null
        }
        if (result.startsWith("/")) {
            // Strips leading slashes one at a time, so //x gives x and a path made only of slashes
            // gives null.
            return normalizePath(result.substring(1))
        }
        return result
    }
}
