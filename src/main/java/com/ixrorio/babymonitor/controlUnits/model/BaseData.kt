/*
 * Serialises any subclass instance into a Gson JsonObject using its runtime class's fields.
 */
package com.ixrorio.babymonitor.controlUnits.model

import com.google.gson.Gson
import com.google.gson.JsonObject

abstract class BaseData {
    fun toJsonObject(gson:Gson): JsonObject {
        return gson.toJsonTree(this).asJsonObject
    }
}
