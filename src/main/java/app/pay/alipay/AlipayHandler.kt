/*
 * Parses a semicolon-separated payment result of key={value} items into a status code and result
 * text, then maps the status to a message and to success or cancel flags. Parsing runs once in the
 * constructor; status stays "0" when no resultStatus item appears.
 */
package app.pay.alipay

class AlipayHandler(data:String) {
    companion object {
        val RESULT_MESSAGES = mutableMapOf(
            "4000" to "系统异常,请检查您的支付宝客户端是否正确安装",
            "4001" to "数据格式不正确",
            "4003" to "该用户绑定的支付宝账户被冻结或不允许支付",
            "4004" to "该用户已解除绑定",
            "4005" to "绑定失败或没有绑定",
            "4006" to "订单支付失败",
            "4010" to "重新绑定账户",
            "6000" to "支付服务正在进行升级操作",
            "6001" to "用户中途取消支付",
            "6002" to "用户中途取消支付",
            "8000" to "支付结果确认中"
        )
    }

    var status = "0"
    var result = ""

    init {
        val results = data.split(";")
        for (item in results){
            // resultStatus must be tested first because it also starts with "result"; reversed,
            // its value would land in result.
            if(item.startsWith("resultStatus")){
                status = getValue(item, "resultStatus")
            }
            else if(item.startsWith("result")){
                result= getValue(item, "result")
            }
        }
    }

    fun message():String = RESULT_MESSAGES[status] ?: "未知错误"

    /**
     * 9000 has no entry in RESULT_MESSAGES, so message() returns the fallback text on success.
     */
    fun isSuccess(): Boolean = status == "9000"

    fun isCancel(): Boolean = status == "6001" || status == "6002"

    fun getValue(content:String, key:String):String{
        val keyLable = "$key={"
        // Takes the text between the first "key={" and the last "}", e.g. "result={ok}" gives
        // "ok"; a missing "}" makes substring throw.
        return content.substring(content.indexOf(keyLable) + keyLable.length, content.lastIndexOf("}"))
    }
}
