package com.obnonex.passenger.bean.response

import java.io.Serializable

/**
 * 问卷调查
 */
class SurveyResponse : Serializable
