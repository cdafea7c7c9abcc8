// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

/**
 * 替身服务器的固定网页: 收银台和两个绑定页. 页面通过WebView注入的dysdk对象与SDK交互,
 * 在普通浏览器里打开时也能显示(按钮不调用dysdk).
 */
final class StandInPages {

    private StandInPages() {
    }

    private static String head(String title) {
        return "<!DOCTYPE html>\n"
                + "<!-- 游戏API服务器替身(stand-in)的页面, 不是真正的页面 -->\n"
                + "<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title>"
                + "<style>body{font-family:sans-serif;padding:12px}"
                + "input,button{font-size:16px;width:100%;margin:6px 0;padding:8px;box-sizing:border-box}"
                + "</style></head><body>\n";
    }

    /**
     * 绑定页共用的脚本: 取token, 提交/api/member/bind, 成功后通知SDK
     */
    private static String bindScript() {
        return "<script>\n"
                + "function showTip(text) {\n"
                + "  var tip = document.getElementById('tip');\n"
                + "  tip.innerHTML = '';\n"
                + "  tip.appendChild(document.createTextNode(text));\n"
                + "}\n"
                + "function getToken() {\n"
                + "  if (window.dysdk && dysdk.Js_call_Java_Get_Access_Token) {\n"
                + "    return dysdk.Js_call_Java_Get_Access_Token() || '';\n"
                + "  }\n"
                + "  var m = /[?&]access_token=([^&]*)/.exec(location.search);\n"
                + "  return m ? decodeURIComponent(m[1]) : '';\n"
                + "}\n"
                + "function bind(type) {\n"
                + "  var xhr = new XMLHttpRequest();\n"
                + "  xhr.open('GET', '/api/member/bind?access_token=' + encodeURIComponent(getToken())"
                + " + '&type=' + type);\n"
                + "  xhr.onreadystatechange = function () {\n"
                + "    if (xhr.readyState != 4) { return; }\n"
                + "    var res = null;\n"
                + "    try { res = JSON.parse(xhr.responseText); } catch (e) { res = null; }\n"
                + "    if (res && res.code == '0') {\n"
                + "      showTip('提交成功');\n"
                + "      if (window.dysdk) { dysdk.Js_call_Java_finish(true); }\n"
                + "    } else if (res && res.code == '-101') {\n"
                + "      showTip('登录已过期，请重新登录');\n"
                + "      if (window.dysdk) { dysdk.Js_call_Java_Login_Timeout(); }\n"
                + "    } else {\n"
                + "      showTip('提交失败：' + (res ? res.msg : '网络错误'));\n"
                + "    }\n"
                + "  };\n"
                + "  xhr.send();\n"
                + "}\n"
                + "</script>\n";
    }

    /**
     * /app/member/changePhone/: 绑定手机号
     */
    static String bindPhonePage() {
        return head("绑定手机号")
                + "<h3>绑定手机号</h3>\n"
                + "<p>为了您的账号安全，请绑定手机号。</p>\n"
                + "<input id=\"phone\" type=\"tel\" maxlength=\"11\" placeholder=\"请输入11位手机号\">\n"
                + "<button onclick=\"submitPhone()\">立即绑定</button>\n"
                + "<p id=\"tip\"></p>\n"
                + bindScript()
                + "<script>\n"
                + "function submitPhone() {\n"
                + "  var phone = document.getElementById('phone').value;\n"
                + "  if (!/^1\\d{10}$/.test(phone)) { showTip('请输入正确的手机号'); return; }\n"
                + "  bind('mobile');\n"
                + "}\n"
                + "</script>\n"
                + "</body></html>\n";
    }

    /**
     * /v1/game/adultValid: 实名认证
     */
    static String adultValidPage() {
        return head("实名认证")
                + "<h3>实名认证</h3>\n"
                + "<p>根据国家相关规定，游戏用户需要进行实名认证。</p>\n"
                + "<input id=\"realName\" type=\"text\" placeholder=\"请输入真实姓名\">\n"
                + "<input id=\"idNumber\" type=\"text\" maxlength=\"18\" placeholder=\"请输入18位身份证号\">\n"
                + "<button onclick=\"submitIdent()\">提交认证</button>\n"
                + "<p id=\"tip\"></p>\n"
                + bindScript()
                + "<script>\n"
                + "function submitIdent() {\n"
                + "  var name = document.getElementById('realName').value;\n"
                + "  var id = document.getElementById('idNumber').value;\n"
                + "  if (!name) { showTip('请输入真实姓名'); return; }\n"
                + "  if (!/^\\d{17}[\\dXx]$/.test(id)) { showTip('请输入正确的身份证号'); return; }\n"
                + "  bind('ident');\n"
                + "}\n"
                + "</script>\n"
                + "</body></html>\n";
    }

    /**
     * /App/Pay/cps: 收银台替身. SDK在页面加载完后调用init(json)传入订单参数.
     * 不收款, 两个按钮都按未支付返回; 支付成功只能由测试自己调用桥或/test/pay/mark标记.
     */
    static String cashierPage() {
        return head("收银台")
                + "<h3>收银台</h3>\n"
                + "<p>本页为替身收银台，不会真正扣款，任何按钮都按未支付返回。</p>\n"
                + "<div id=\"order\">正在获取订单信息…</div>\n"
                + "<button id=\"pay\" onclick=\"pay()\" disabled>确认支付</button>\n"
                + "<button onclick=\"pay()\">取消</button>\n"
                + "<script>\n"
                + "var order = null;\n"
                + "function addLine(box, text) {\n"
                + "  var p = document.createElement('p');\n"
                + "  p.appendChild(document.createTextNode(text));\n"
                + "  box.appendChild(p);\n"
                + "}\n"
                + "function init(json) {\n"
                + "  try { order = typeof json === 'string' ? JSON.parse(json) : json; } catch (e) { order = null; }\n"
                + "  var box = document.getElementById('order');\n"
                + "  box.innerHTML = '';\n"
                + "  if (!order) { addLine(box, '订单信息有误'); return; }\n"
                + "  addLine(box, '商品：' + (order.title || '游戏充值'));\n"
                + "  if (order.role_name) { addLine(box, '角色：' + order.role_name); }\n"
                + "  if (order.amount) { addLine(box, '金额：' + (Number(order.amount) / 100).toFixed(2) + ' 元'); }\n"
                + "  addLine(box, '订单号：' + (order.third_order_id || ''));\n"
                + "  document.getElementById('pay').disabled = false;\n"
                + "}\n"
                + "function pay() {\n"
                + "  if (window.dysdk) { dysdk.Js_call_Java_finish(false); }\n"
                + "}\n"
                + "</script>\n"
                + "</body></html>\n";
    }
}
