/*
 * Supplies the SSLContext that HttpRequester creates once, on first HTTPS use, and whose socket
 * factory every HTTPS connection there uses.
 */
package app.net.http

import java.security.SecureRandom
import javax.net.ssl.SSLContext

object TlsContextFactory {

    fun createContext(): SSLContext {
        val context = SSLContext.getInstance("TLS")
        try {
            // Default trust managers validate the server certificate chain
            context.init(null, null, SecureRandom())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return context
    }
}
