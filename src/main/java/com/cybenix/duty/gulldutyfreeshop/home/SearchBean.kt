/*
 * Holds a title plus two lists of ShopBean, sg and mg, with each entry carrying a brand id, a
 * title and rebate strings.
 */
package com.cybenix.duty.gulldutyfreeshop.home

import com.chad.library.adapter.base.entity.MultiItemEntity

class SearchBean {

    var telvatro_title: String? = null
    var data: DataBean? = null

    class DataBean {


        var sg: ArrayList<ShopBean>? = null
        var mg: ArrayList<ShopBean>? = null

        class ShopBean : MultiItemEntity {
            var brand_id: Int = 0
            var brand_title: String? = null
            var mg_rebate: String? = null
            var rebate: String? = null
            var sg_rebate: String? = null
            var viewType: Int = 0
            /**
             * Multi-type adapters read this value as the row's layout type. It is whatever
             * viewType was set to, and 0 by default.
             */
            override fun getItemType(): Int {
                return viewType
            }
        }

    }
}
