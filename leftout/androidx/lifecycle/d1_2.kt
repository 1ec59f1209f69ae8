/*
 * Declares three nullable lookups by class, two of them also taking extras.
 */
package androidx.lifecycle

import viewmodel.ModelExtras

interface d1_2 {

    fun a(modelClass: Class<*>): b1_2?

    fun b(modelClass: Class<*>, extras: ModelExtras): b1_2?

    fun c(modelClass: kotlin.jvm.internal.d_2, extras: ModelExtras): b1_2?
}
