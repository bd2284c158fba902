/*
 * One grid entry: a photo path, an optional Uri and a tag, where 0 marks a photo and 1 the add
 * tile.
 */
package com.cybenix.duty.gulldutyfreeshop.post

import android.net.Uri

data class ImageBean(
        var path:String?=null,
        var uri:Uri?=null,
        var tag:Int=0
)
