package d0

import androidx.lifecycle.N_2
import androidx.lifecycle.P_2
import androidx.lifecycle.S_2
import e0.g_2

class d_2(
    private val store: S_2,
    private val factory: P_2.c_2,
    private val extras: a_2
) {
    fun a(modelClass: p5.b_2<out N_2>, key: String = g_2.a.c(modelClass)): N_2 =
        store.b(key).let { cached ->
            if (modelClass.b(cached)) {
                (factory as? P_2.e_2)?.d(cached!!)
                cached as N_2
            } else {
                // A cached entry of another type is replaced: a new model is created and stored
                // under the same key.
                e_2.a(factory, modelClass, b_2(extras).also { it.c(g_2.a_2.a, key) })
                    .also { vm -> store.d(key, vm) }
            }
        }
}
