/*
 * Two upload modes, Serializable so the activity can read one from an Intent extra.
 */
package com.cybenix.duty.gulldutyfreeshop.post

import java.io.Serializable

enum class PostMode: Serializable{
    MG_MODE,SG_MODE
}
