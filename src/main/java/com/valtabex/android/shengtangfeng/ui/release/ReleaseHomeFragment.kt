package com.valtabex.android.shengtangfeng.ui.release

import com.valtabex.android.common.base.BaseFragment

/**
 * 底部中间的“发布”页签占位：选中时 MainActivity 弹出发布菜单并切回原页签，本页不显示内容
 */
class ReleaseHomeFragment : BaseFragment()
