/*
 * Sends GET, JSON POST and form POST requests through HttpURLConnection and returns the response
 * body as a string. Each public method builds its URL with UrlUtils.buildUrl and opens it through
 * openConnection. It then sets fixed headers, the stored cookie and the caller's headers, writes
 * any body, reads the body only on HTTP 200, and saves the response's Set-Cookie value. The cookie
 * map is shared by all three methods, so a cookie received from one call is sent by later calls to
 * the same host.
 */
package app.net.http

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

object HttpRequester {
    /**
     * Maps a host name to the raw Set-Cookie value last saved for it; a newer value replaces the
     * old one and is sent back unchanged as the Cookie header, and port and scheme are not part of
     * the key.
     */
    private val cookies = HashMap<String, String>()

    /**
     * Created on the first HTTPS request, then reused for every later HTTPS connection.
     */
    private val sslContext: SSLContext by lazy { TlsContextFactory.createContext() }

    private var hostnameVerifierInternal: HostnameVerifier? = null

    /**
     * Fetches the platform default verifier once and caches it in hostnameVerifierInternal.
     */
    private val hostnameVerifier: HostnameVerifier
        get() = hostnameVerifierInternal
            ?: HttpsURLConnection.getDefaultHostnameVerifier().also { hostnameVerifierInternal = it }

    private fun openConnection(requestUrl: URL): HttpURLConnection {
        val urlString = requestUrl.toString()
        // The scheme is decided by the string prefix, so the cast to HttpsURLConnection below only
        // runs for https URLs.
        val isHttps = urlString.startsWith("https")

        val connection =
            FirebasePerfUrlConnection.instrument(requestUrl.openConnection()) as HttpURLConnection

        if (isHttps) {
            val httpsConnection = connection as HttpsURLConnection
            httpsConnection.sslSocketFactory = sslContext.socketFactory
            httpsConnection.hostnameVerifier = hostnameVerifier
        }

        return connection
    }

    private fun applyHeaders(connection: HttpURLConnection, headers: Map<String, String>?) {
        if (headers == null || headers.isEmpty()) return

        for ((key, value) in headers) {
            // addRequestProperty appends rather than replaces, so a caller's Cookie or
            // Accept-Charset header is sent alongside the value already set.
            connection.addRequestProperty(key, value)
        }
    }

    @Throws(IOException::class)
    fun postJson(
        url: String,
        headers: Map<String, String>?,
        json: String?
    ): String? {
        // Null parameters make buildUrl return the URL unchanged, with no timestamp added.
        val urlString = UrlUtils.buildUrl(url, null)
        val requestUrl = URL(urlString)
        val host = requestUrl.host
        val connection = openConnection(requestUrl)

        connection.requestMethod = "POST"
        // Every header must be set before outputStream or responseCode is touched, because those
        // calls connect, and a connected HttpURLConnection rejects new request properties.
        connection.setRequestProperty("Connection", "Keep-Alive")
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
        connection.setRequestProperty("Accept-Charset", "UTF-8")

        val cookie = cookies[host]
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie)
        }

        applyHeaders(connection, headers)

        connection.doInput = true
        connection.doOutput = true

        // With a null body nothing is written, and the request goes out when responseCode is read.
        if (json != null) {
            val output = connection.outputStream
            output.write(json.toByteArray(Charsets.UTF_8))
            output.flush()
            output.close()
        }

        val builder = StringBuilder()
        val responseCode = connection.responseCode
        // Any status other than 200 leaves the builder empty, so the caller gets null without the
        // error body; an empty 200 body also yields null.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            builder.append(connection.inputStream.bufferedReader().readText())
        }

        val cookieString = connection.getHeaderField("Set-Cookie")
        if (cookieString != null) {
            cookies[host] = cookieString
        }

        connection.disconnect()
        return if (builder.isNotEmpty()) builder.toString() else null
    }

    @Throws(IOException::class)
    operator fun get(
        url: String,
        headers: Map<String, String>?,
        parameters: Map<String, String>?
    ): String? {
        // Only GET sends parameters in the URL; a non-null map, even an empty one, also makes
        // buildUrl append a timestamp value.
        val urlString = UrlUtils.buildUrl(url, parameters)
        val requestUrl = URL(urlString)
        val host = requestUrl.host
        val connection = openConnection(requestUrl)

        connection.requestMethod = "GET"
        connection.setRequestProperty("Connection", "Keep-Alive")
        connection.setRequestProperty("Accept-Charset", "UTF-8")

        val cookie = cookies[host]
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie)
        }

        applyHeaders(connection, headers)

        var result: String? = null
        val responseCode = connection.responseCode
        if (responseCode == HttpURLConnection.HTTP_OK) {
            result = connection.inputStream.bufferedReader().readText()
        }

        val cookieString = connection.getHeaderField("Set-Cookie")
        if (cookieString != null) {
            cookies[host] = cookieString
        }

        connection.disconnect()
        return result
    }

    @Throws(IOException::class)
    fun postForm(
        url: String,
        headers: Map<String, String>?,
        parameters: Map<String, String>?
    ): String? {
        val urlString = UrlUtils.buildUrl(url, null)
        val requestUrl = URL(urlString)
        val host = requestUrl.host
        val connection = openConnection(requestUrl)

        connection.requestMethod = "POST"
        connection.setRequestProperty("Connection", "Keep-Alive")
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.setRequestProperty("Accept-Charset", "UTF-8")

        val cookie = cookies[host]
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie)
        }

        applyHeaders(connection, headers)

        connection.doInput = true
        connection.doOutput = true

        // 构建转义后的 parameters
        val builder = StringBuilder()
        if (parameters != null && parameters.isNotEmpty()) {
            var first = true
            // Pairs are joined in the map's iteration order; for example a=1 and b=x y give
            // a=1&b=x+y.
            for ((key, value) in parameters) {
                if (first) {
                    first = false
                } else {
                    builder.append("&")
                }
                builder.append(UrlUtils.urlEncode(key))
                builder.append("=")
                builder.append(UrlUtils.urlEncode(value))
            }
        }

        // The body is written even when it is empty, so a form POST always sends a request body.
        val output = connection.outputStream
        output.write(builder.toString().toByteArray(Charsets.UTF_8))
        output.flush()
        output.close()

        // The same builder is cleared here and reused to collect the response.
        builder.setLength(0)

        val responseCode = connection.responseCode
        if (responseCode == HttpURLConnection.HTTP_OK) {
            builder.append(connection.inputStream.bufferedReader().readText())
        }

        val cookieString = connection.getHeaderField("Set-Cookie")
        if (cookieString != null) {
            cookies[host] = cookieString
        }

        connection.disconnect()
        return if (builder.isNotEmpty()) builder.toString() else null
    }
}
