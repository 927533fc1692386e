package com.obnonex.passenger.bean.request

import java.io.Serializable

/**
 * 提交问卷调查答案
 */
class CommitSurveyRequest : Serializable
