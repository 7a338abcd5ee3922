/*
 * Ways to handle a caught exception; the only one is to log it and go on.
 */
package com.renlarix.sdk.exception

enum class ExceptionHandlingStrategy { LogAndIgnore }
