package cn.calsaza.nativeui.server.service;

/**
 * The site's general endpoints.
 */
public interface HNService {
}
