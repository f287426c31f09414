// Stand-in for the rates servers that can't be reached here (NBKR's daily.xml, the rates-history
// server's media/rates/<code>.js): serves the files under root on 127.0.0.1, by their path.
package localserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class LocalServer(private val root: File) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The base URL to point the app at, ending with a slash. */
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val file = File(root, exchange.requestURI.path)
            val body = if (file.isFile) file.readBytes() else null
            exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }
}
