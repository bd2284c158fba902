package com.cybenix.duty.gulldutyfreeshop.home

/**
 * The brand list adapter shows only telvatro_title and rebate.
 */
data class TelvaTro(
        var telvatro_id: Int,
        var telvatro_title: String? = null,
        var sg_rebate: String? = null,
        var mg_rebate: String? = null,
        var rebate: String? = null)
