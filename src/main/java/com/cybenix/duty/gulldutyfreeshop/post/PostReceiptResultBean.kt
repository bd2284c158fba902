/*
 * Mutable holder for one posted receipt, where each field starts at 0 or null until it is
 * assigned.
 */
package com.cybenix.duty.gulldutyfreeshop.post

class PostReceiptResultBean {
    var longitude = 0
    var rebate_rate = 0
    var created_at = 0
    var id = 0
    var brand_id = 0
    var latitude = 0
    var ordercode: String? = null
    var total_rebate = 0
    var sub_order_no = 0
    var updated_at = 0
    var picture: String? = null
    var remark: String? = null
    var total = 0
    var telvatro_id = 0
    var member_id = 0
}
