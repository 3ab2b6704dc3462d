// Stand-in for the Firebase client's entry point (not served here); see FirebaseDatabase.kt.
package com.google.firebase.ktx

object Firebase
