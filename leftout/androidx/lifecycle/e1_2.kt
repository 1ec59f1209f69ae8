/*
 * Keeps either a holder built from a store, a factory and the empty extras, or a bare owner.
 * Method a derives a key name from a class and fetches from the holder, so it needs the first
 * constructor.
 */
package androidx.lifecycle

import checks.Checks
import common.ValueHolder
import tags.TaggedObject
import viewmodel.EmptyModelExtras

class e1_2 {
    @JvmField
    val a: Any

    constructor(
        store: f1_2,
        factory: d1_2
    ) {
        val extras = EmptyModelExtras.instance
        a = ValueHolder(store, factory, extras)
    }

    constructor(owner: m0_2) {
        a = owner
    }

    fun a(modelClass: Class<*>): b1_2? {
        val classReference = kotlin.jvm.internal.o_2.a(modelClass)
        val provider = a as ValueHolder
        kotlin.jvm.internal.d_2.p
        val jClass = classReference.o
        val name: String?
        if (jClass.isAnonymousClass || jClass.isLocalClass) {
            name = null
        } else if (jClass.isArray) {
            val componentType = jClass.componentType
            var arrayName: String? = null
            if (componentType.isPrimitive) {
                val primitiveName = kotlin.jvm.internal.q_2.b(componentType.name)
                if (primitiveName != null) {
                    arrayName = primitiveName + "Array"
                }
            }
            // Arrays whose component name q_2.b does not map fall back to one shared name.
            name = arrayName ?: "kotlin.Array"
        } else {
            name = kotlin.jvm.internal.q_2.b(jClass.name) ?: jClass.canonicalName
        }
        if (name != null) {
            // Equal names give equal keys, so classes sharing a name, such as non-primitive
            // arrays, share one entry.
            return provider.obtain(classReference, "androidx.lifecycle.ViewModelProvider.DefaultKey:$name")
        }
        Checks.illegalArgument("Local and anonymous classes can not be ViewModels")
        return null
    }

    companion object {
        @JvmField
        val b: TaggedObject = TaggedObject(8)
    }
}
