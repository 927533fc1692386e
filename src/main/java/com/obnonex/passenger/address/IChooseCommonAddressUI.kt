/*
 * View contract for ChooseCommonAddressPresenter; it adds nothing to IUI.
 */
package com.obnonex.passenger.address

import com.dorvivia.library.app.mvp.IUI

interface IChooseCommonAddressUI : IUI
