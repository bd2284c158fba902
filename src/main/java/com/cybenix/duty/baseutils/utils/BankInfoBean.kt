package com.cybenix.duty.baseutils.utils

/**
 * Issuing bank and card type of a card number, looked up by its first six digits (the BIN) in a
 * small table of common Chinese cards. Unknown prefixes give "未知银行" and "未知类型".
 */
class BankInfoBean(cardNumber: String) {

    val bankName: String
    val cardType: String

    init {
        val row = BINS.firstOrNull { cardNumber.startsWith(it[0]) }
        bankName = row?.get(1) ?: "未知银行"
        cardType = row?.get(2) ?: "未知类型"
    }

    companion object {

        /**
         * Prefix, bank, card type.
         */
        private val BINS = listOf(
            arrayOf("622202", "中国工商银行", "借记卡"),
            arrayOf("622208", "中国工商银行", "借记卡"),
            arrayOf("621226", "中国工商银行", "借记卡"),
            arrayOf("622848", "中国农业银行", "借记卡"),
            arrayOf("622845", "中国农业银行", "借记卡"),
            arrayOf("622836", "中国农业银行", "信用卡"),
            arrayOf("436742", "中国建设银行", "借记卡"),
            arrayOf("621700", "中国建设银行", "借记卡"),
            arrayOf("456351", "中国银行", "借记卡"),
            arrayOf("621661", "中国银行", "借记卡"),
            arrayOf("622588", "招商银行", "借记卡"),
            arrayOf("621483", "招商银行", "借记卡"),
            arrayOf("622575", "招商银行", "信用卡"),
            arrayOf("356885", "招商银行", "信用卡"),
            arrayOf("622262", "交通银行", "借记卡"),
            arrayOf("622188", "中国邮政储蓄银行", "借记卡"),
            arrayOf("622909", "兴业银行", "借记卡")
        )
    }
}
