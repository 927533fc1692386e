package com.obnonex.passenger.main.view.appraise

import com.obnonex.passenger.main.view.base.BaseViewPresent

/**
 * Presenter of the rating view; the view makes no request.
 */
class AppraisePresenter : BaseViewPresent<IAppraiseUI>()
