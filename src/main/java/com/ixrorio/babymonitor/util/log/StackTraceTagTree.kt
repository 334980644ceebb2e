/*
 * Overrides how Timber builds a tag from the calling stack frame, passing the file name, line
 * number and method name to String.format.
 */
package com.ixrorio.babymonitor.util.log

import timber.log.Timber

class StackTraceTagTree() : Timber.DebugTree() {
    override fun createStackElementTag(element: StackTraceElement): String? {
        return String.format("", element.fileName, element.lineNumber, element.methodName)
    }
}
