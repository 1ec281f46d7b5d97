/*
 * Launch screen whose only setup is handing itself to ViewUtils, which adds the hidden tap target
 * the debug-menu tests look for.
 */
package com.game.main;

import android.app.Activity;
import android.os.Bundle;

import com.xy.customview.ViewUtils;

/**
 * 启动页，挂上隐藏的调试菜单
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setAuditview(this);
    }
}
