/*
 * Receives a payment's outcome: success and failure must be handled, and the start hook does
 * nothing unless overridden.
 */
package aegis.seldeno.paylib;

/**
 * Description: 支付结果回掉
 */
public abstract class OnPayListener {

  public abstract void onPaySuccess();

  public abstract void onPayFail(String errorCode, String errorMsg);

  public void onStartPay(){

  }

}
