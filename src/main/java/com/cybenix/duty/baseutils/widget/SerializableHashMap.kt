/*
 * Wraps a nullable HashMap in a Serializable holder; writing it succeeds only if each stored value
 * is serializable.
 */
package com.cybenix.duty.baseutils.widget

import java.io.Serializable

class SerializableHashMap : Serializable {

    var hashMap: HashMap<String, Any>? = null
}
