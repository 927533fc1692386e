package com.obnonex.passenger.main.view.appraise

import com.obnonex.passenger.main.view.base.IViewUi

/**
 *@description: 评价
 *@encode: utf-8
 */
interface IAppraiseUI : IViewUi
