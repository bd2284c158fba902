package com.cybenix.duty.gulldutyfreeshop.mine.gathering

import java.io.Serializable

/**
 * One bound payment method as the list shows it; the server names it by id. Serializable so a
 * row can travel to its editor as the "payBean" extra.
 */
abstract class PayBean : Serializable {
    var id: Int = 0
}
