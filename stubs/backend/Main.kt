// A stand-in for the real backend, written for local runs and tests: starts it standalone.
package backend

/** Serves on the port in -Dfullview.backend.port (default 8080) with stubs/backend/organisations.json. */
fun main() {
    val port = System.getProperty("fullview.backend.port")?.toInt() ?: 8080
    val backend = Backend(port).start()
    println(backend.baseUrl)
    Thread.currentThread().join()
}
