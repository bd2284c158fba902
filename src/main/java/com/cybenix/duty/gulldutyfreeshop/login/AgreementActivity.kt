/*
 * Shows a bundled HTML page from the app assets in a WebView and closes when the title bar's back
 * control is tapped. onCreate sets the layout before initData and initEvent because both look
 * their views up by id.
 */
package com.cybenix.duty.gulldutyfreeshop.login

import android.os.Bundle
import android.webkit.WebView
import com.cybenix.duty.baseutils.widget.OnBackClickListener
import com.cybenix.duty.baseutils.widget.TitleBar
import com.cybenix.duty.gulldutyfreeshop.R
import com.cybenix.duty.gulldutyfreeshop.base.BaseActivity

class AgreementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agrement)
        initData()
        initEvent()
    }

    private fun initEvent() {
        findViewById<TitleBar>(R.id.tbAgreement).setOnBackClickListener(object : OnBackClickListener {
            override fun onClick() {
                finish()
            }
        })
    }

    private fun initData() {
        findViewById<WebView>(R.id.wbAgreement).loadUrl("file:///android_asset/registrationAgreement.html")
    }
}
