package com.obnonex.passenger.main.view.appraise

import com.obnonex.passenger.main.view.base.BaseViewPresent

/**
 * Presenter of the rated view; the view makes no request.
 */
class AppraiseSuccessPresenter : BaseViewPresent<IAppraiseSuccessUI>()
