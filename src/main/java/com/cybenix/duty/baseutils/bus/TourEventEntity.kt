/*
 * Tagged event carrying typed data, a class name and a page number, which defaults to 1.
 */
package com.cybenix.duty.baseutils.bus

data class TourEventEntity<T>(
    var tag: String,
    var data: T,
    var className: String,
    var page: Int = 1
) {
    constructor(tag: String, data: T, bindClass: String) : this(tag, data, bindClass, 1)
}
