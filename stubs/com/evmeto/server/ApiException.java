// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

/**
 * 接口错误: 以code和msg写进应答
 */
final class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    final String code;

    ApiException(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
