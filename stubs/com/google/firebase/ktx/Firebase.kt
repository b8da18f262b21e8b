// Stand-in for Firebase KTX (not served here): the Firebase object the Kotlin extensions hang on.
package com.google.firebase.ktx

object Firebase
