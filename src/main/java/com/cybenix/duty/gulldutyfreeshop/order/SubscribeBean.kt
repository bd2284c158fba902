/*
 * Holds the booking record returned by a successful subscribe request. Absent fields keep their
 * zero or null defaults.
 */
package com.cybenix.duty.gulldutyfreeshop.order

data class SubscribeBean(
    var arrive_at: Int = 0,
    var leave_at: Int = 0,
    var nation_flag: String? = null,
    var telephone: String? = null,
    var wechat: String? = null,
    var telvatro_id: String? = null,
    var created_at: Int = 0,
    var updated_at: Int = 0,
    var id: Int = 0
)
