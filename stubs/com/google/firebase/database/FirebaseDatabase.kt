// Stand-in for the Firebase Realtime Database client (not served here, and no server can be had):
// the database is the JSON document in the file that the system property firebase.database names.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.File

class FirebaseDatabase(private val file: String) {
    fun getReference(path: String) = DatabaseReference(file, path)
}

class DatabaseReference(private val file: String, private val path: String) {

    /** Reads the file and posts its node at this path to the listener on the main thread. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        listeners += listener
        val event: () -> Unit = try {
            var node = JsonParser.parseString(File(file).readText())
            path.split('/').filter { it.isNotEmpty() }.forEach { node = node.asJsonObject[it] }
            ({ listener.onDataChange(DataSnapshot(node)) })
        } catch (e: Exception) {
            { listener.onCancelled(DatabaseError("$file: $e")) }
        }
        // Posts only one event, while the real client calls the listener again on every later
        // change.
        Handler(Looper.getMainLooper()).post { if (listener in listeners) event() }
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        listeners -= listener
    }

    companion object {
        val listeners = mutableSetOf<ValueEventListener>()
    }
}

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

class DataSnapshot(val json: JsonElement?)

class DatabaseError(val message: String)
