/*
 * Converts (number, amount) rows and string-to-int maps to org.json values and back, for stores
 * that keep them as JSON text.
 */
package com.valbetia.admin.store

import org.json.JSONArray
import org.json.JSONObject

/** (number, amount) rows as a JSON array of [number, amount] pairs, and back. */
internal fun rowsToJson(rows: List<Pair<String, Int>>): JSONArray =
    JSONArray().apply { rows.forEach { put(JSONArray().put(it.first).put(it.second)) } }

/**
 * A null array gives an empty list. Each element must be a two-item array holding a string and
 * then an int, or the getters throw.
 */
internal fun rowsFromJson(array: JSONArray?): List<Pair<String, Int>> =
    if (array == null) emptyList()
    else (0 until array.length()).map { array.getJSONArray(it).let { r -> r.getString(0) to r.getInt(1) } }

internal fun intMapToJson(map: Map<String, Int>): JSONObject =
    JSONObject().apply { map.forEach { (k, v) -> put(k, v) } }

/**
 * A null object gives an empty map. The keys keep the object's iteration order.
 */
internal fun intMapFromJson(obj: JSONObject?): Map<String, Int> =
    obj?.keys()?.asSequence()?.associateWith { obj.getInt(it) } ?: emptyMap()
