package com.obnonex.passenger.user.card

/**
 * 银行卡校验规则
 */
val bindCardRules = """
    [
    {
        "Desc": "",
        "MaxLength": "15",
        "MinLength": "7",
        "paramKey": "MobileNo",
        "paramName": "手机号",
        "ReqFlag": "1",
        "RuleData": "",
        "RuleId": ""
    },
    {
        "Desc": "",
        "MaxLength": "98",
        "MinLength": "1",
        "paramKey": "AccName",
        "paramName": "姓名",
        "ReqFlag": "1",
        "RuleData": "",
        "RuleId": ""
    },
    {
        "Desc": "",
        "MaxLength": "4",
        "MinLength": "1",
        "paramKey": "CertType",
        "paramName": "证件类型",
        "ReqFlag": "1",
        "RuleData": "",
        "RuleId": ""
    },
    {
        "Desc": "",
        "MaxLength": "98",
        "MinLength": "1",
        "paramKey": "CardNo",
        "paramName": "卡号",
        "ReqFlag": "1",
        "RuleData": "",
        "RuleId": ""
    },
    {
        "Desc": "",
        "MaxLength": "20",
        "MinLength": "10",
        "paramKey": "CertNo",
        "paramName": "身份证号",
        "ReqFlag": "1",
        "RuleData": "",
        "RuleId": ""
    }
]
""".trimIndent()
