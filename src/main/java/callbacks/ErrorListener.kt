/*
 * Receives a failure to report; page loaders send their load errors here.
 */
package callbacks

interface ErrorListener {
    fun onError(e: Throwable)
}
