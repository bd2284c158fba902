package com.cybenix.duty.gulldutyfreeshop.manager

import java.io.Serializable

/**
 * The member as the API returns it; password, mobile and nation_flag are filled in by the app after
 * a login so that AppManager can keep them across restarts.
 */
class UserBean : Serializable {
    var id: Int = 0
    var token: String? = null
    var mobile: String? = null
    var nation_flag: String? = null
    var password: String? = null
    var has_password: Int = 0
    var username: String? = null
    var nickname: String? = null
    var avatar: String? = null
}
