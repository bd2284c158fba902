package com.cybenix.duty.gulldutyfreeshop.mine.gathering

import java.io.Serializable

/**
 * The member's payment methods by kind, as the payment list answers them. is_default is 1 for
 * the default method of its kind and 0 otherwise.
 */
class PayListBean : Serializable {
    var alipay: List<AlipayBean>? = null
    var bank: List<BankBean>? = null
    var wechat: List<WechatBean>? = null

    class AlipayBean : PayBean() {
        var name: String? = null
        var alipay_no: String? = null
        var is_default: Int = 0
    }

    /**
     * bank_card_number_star is the number with its middle digits hidden, as the list shows it.
     */
    class BankBean : PayBean() {
        var name: String? = null
        var bank_card_number: String? = null
        var bank_card_number_star: String? = null
        var bank_opening: String? = null
        var is_default: Int = 0
    }

    class WechatBean : PayBean() {
        var name: String? = null
        var wechat_no: String? = null
        var is_default: Int = 0
    }
}
