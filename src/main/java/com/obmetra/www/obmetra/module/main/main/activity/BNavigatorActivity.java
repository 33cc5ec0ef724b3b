/*
 * Uses the view that BNavigator.createView builds from this activity's intent extras as the whole
 * screen, so the starter must put the route parameters in those extras.
 */
package com.obmetra.www.obmetra.module.main.main.activity;

import android.os.Bundle;

import com.baidu.navisdk.BNavigator;
import com.obmetra.www.obmetra.baseclass.BaseActivity;

//导航页: 显示导航SDK按路线参数生成的导航视图
public class BNavigatorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BNavigator.createView(this, getIntent().getExtras()));
    }
}
