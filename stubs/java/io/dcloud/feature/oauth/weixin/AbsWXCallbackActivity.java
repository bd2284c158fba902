// Stand-in for the uni-app host's io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity, the screen
// WeChat returns to: it has nothing to hand on here, so it finishes itself at once.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
