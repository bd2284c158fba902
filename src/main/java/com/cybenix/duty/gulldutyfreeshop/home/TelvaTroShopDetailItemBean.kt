/*
 * Holds one brand row of a shop's detail list. viewType defaults to 0 and is returned as the item
 * type for multi-type adapters.
 */
package com.cybenix.duty.gulldutyfreeshop.home

import com.chad.library.adapter.base.entity.MultiItemEntity

data class TelvaTroShopDetailItemBean(
        var brand_id: Int,
        var brand_title: String,
        var sg_rebate: String? = null,
        var mg_rebate: String? = null,
        var rebate: String) : MultiItemEntity {
        var viewType: Int = 0
        override fun getItemType(): Int {
                return this.viewType
        }
}
