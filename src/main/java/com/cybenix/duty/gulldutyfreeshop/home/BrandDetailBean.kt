package com.cybenix.duty.gulldutyfreeshop.home

class BrandDetailBean {
    /**
     * Null when the response carries no list; the activity asserts it is non-null.
     */
    var data: List<TelvaTro>? = null
}
