// Stand-in for the Firebase Realtime Database client's Kotlin extensions (not served here).
package com.google.firebase.database.ktx

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * New instance per access, unlike Firebase's shared default instance.
 */
val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase(System.getProperty("firebase.database", "stubs/database.json"))

/** Maps the snapshot's JSON onto T with Gson. */
inline fun <reified T> DataSnapshot.getValue(): T? = Gson().fromJson(json, object : TypeToken<T>() {}.type)
