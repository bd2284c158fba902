/*
 * Holds the four integer money totals returned by the order summary request.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.order

class MyOrderTopInfoBean {
    var money_krw: Int = 0
    var money_to_send: Int = 0
    var money_has_sent: Int = 0
    var money_usd: Int = 0
}
