package seldeno.aegis.paylib;

/**
 * 资源管理
 *
 */
public final class R {
}
