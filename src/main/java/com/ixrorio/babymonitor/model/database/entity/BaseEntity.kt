/*
 * Gives every entity subclass a mutable version that starts at 1.
 */
package com.ixrorio.babymonitor.model.database.entity

abstract class BaseEntity {
    var version = 1
}
