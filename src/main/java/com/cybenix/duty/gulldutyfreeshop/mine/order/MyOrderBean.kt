package com.cybenix.duty.gulldutyfreeshop.mine.order

import java.io.Serializable

/**
 * One order as the order list and detail answer it; Serializable so it travels as the
 * "myOrderBean" extra. itemType 1 (MyOrderBean(1)) is not an order but the list's "no orders"
 * row. total and total_rebate are kept as the server's text, so decimal amounts show unchanged.
 * status: 0 under review, 1 first check passed, 2 repeated, 3 receipt error, 4 final check
 * passed, 5 final check failed, 6 paid, 7 payment delayed, 8 closed (remark says why).
 */
class MyOrderBean(var itemType: Int = 0) : Serializable {
    var id: Int = 0
    var status: Int = 0
    var status_text: String? = null
    var telvatro_name: String? = null
    var brand_name: String? = null
    var created_at_text: String? = null
    var order_at_text: String? = null
    var group_code_text: String? = null
    var order_no_text: String? = null
    var currency_text: String? = null
    var currency_symbol: String? = null
    var total: String? = null
    var total_rebate: String? = null
    var rebate_value_text: String? = null
    var picture: String? = null
    var remark: String? = null
}
