package com.obmetra.www.obmetra.module.main.discover.activity.fragment;

import com.obmetra.www.obmetra.baseclass.BaseFragment;

/**
 * 发现页面
 */
public class DiscoverMainFrg extends BaseFragment {

}
