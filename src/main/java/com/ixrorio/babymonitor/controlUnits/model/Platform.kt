/*
 * Closed set of three platform constants whose lowercase names are the strings that name and
 * valueOf use.
 */
package com.ixrorio.babymonitor.controlUnits.model

enum class Platform {
    android,
    ios,
    web,
}
