package com.cybenix.duty.gulldutyfreeshop.home

class BrandDetailBean {
    /**
     * Null when the response carries no list; the activity then shows an empty list.
     */
    var data: List<TelvaTro>? = null
}
