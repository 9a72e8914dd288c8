/*
 * Intent extra keys and values for choosing a scan type and a scan mode; the all-mode value 0X300
 * is the barcode value 0X100 plus the QR value 0X200.
 */
package com.seldeno.zpqrcodelib.utils;

public interface ScanQrConstant {

    /**  扫码类型请求  默认常规**/
    String REQUEST_SCAN_TYPE = "type";
    int REQUEST_SCAN_TYPE_COMMON = 0;
    int REQUEST_SCAN_TYPE_REGIST = 1;


    /**  扫码模式请求  **/

    String REQUEST_SCAN_MODE = "ScanMode";
    /** 一维码 **/
    int REQUEST_SCAN_MODE_BARCODE_MODE = 0X100;
    /** 二维码 **/
    int REQUEST_SCAN_MODE_QRCODE_MODE = 0X200;
    /** 二维码、一维码**/
    int REQUEST_SCAN_MODE_ALL_MODE = 0X300;


}
