/*
 * A companion extension, so it is called on the String type rather than on an instance.
 */
package com.ixrorio.babymonitor.util

fun String.Companion.empty() = ""
